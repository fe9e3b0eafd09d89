/*
 * Android screen where the user picks car search filters and sees a live count of matching models
 * before applying them. onCreate wires the views, loads the stored availability toggles and asks
 * the server for the available filters. The filters response shows optional toggles, stores the
 * price bounds, brands and usages, and builds the price range bar. The availability flags and
 * minPrice/maxPrice live in fields that every count request reads. Toggles, the end of a drag,
 * resume and reset each send a count request, and its response decides through canApplyFilters
 * whether "see cars" may save the choices and finish with RESULT_OK.
 */
package com.ixsavan.trive.presentation.activities.filters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.explore.FilterCountConnection;
import com.ixsavan.trive.data.connections.explore.FiltersConnection;
import com.ixsavan.trive.data.storage.FilterStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.explore.FilterCountFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersCountResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersResponse;
import com.ixsavan.trive.domain.models.general.filter.BrandFilter;
import com.ixsavan.trive.domain.models.general.filter.Category;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.QRangeBar;

import java.util.ArrayList;
import java.util.Locale;

public class FiltersActivity extends AbstractActivity {

    /**
     * Shared element name given to makeSceneTransitionAnimation whenever a category layout opens
     * its detail screen.
     */
    private static final String TRANSITION_NAME = "expand";

    /**
     * Category rows that open detail screens; they are looked up in initViews and get click
     * listeners in setOnClickListeners.
     */
    private LinearLayout availability;
    private LinearLayout brand;
    private LinearLayout body;
    private LinearLayout usage;
    private LinearLayout engine;
    private LinearLayout transmission;
    private LinearLayout drivetrain;
    private LinearLayout seats;
    private LinearLayout doors;
    private LinearLayout consumption;
    /**
     * Stays null until the filters response arrives and initSeekBar creates it, so code that runs
     * earlier must check for null.
     */
    private QRangeBar<Integer> mRangeBar;
    private QTextView mRangeMin;
    private QTextView mRangeMax;
    private QTextView seeCars;
    private View disabledFilter;

    /**
     * Working copies of the three availability toggles. They reach FilterStorage only in
     * savePriceAndAvailabilityFilters, so closing with the home button discards changes made here.
     */
    private boolean availableForTestDrive = false, availableForVR = false, availableForLiveVideo =
            false;

    // Seeded from the stored selection so that the count sent on the first resume, before the
    // filters response sets up the range bar, is not for a price range of 0 to 0.
    int minPrice = FilterStorage.getSelectedMinPrice(), maxPrice = FilterStorage.getSelectedMaxPrice();

    // Listener for when the seekbar position changes.
    private final QRangeBar.OnRangeSeekBarChangeListener<Integer> onRangeSeekBarChangeListener =
            new QRangeBar.OnRangeSeekBarChangeListener<Integer>() {
                // notifyWhileDragging is on, so this runs throughout a drag. It only updates the
                // labels and the price fields; the count request waits for the touch listener's
                // ACTION_UP. With an English default locale, 12500 is shown as "12,500€", because
                // the grouping separator follows the locale.
                @Override
                public void onRangeSeekBarValuesChanged(QRangeBar<?> bar, Integer minValue,
                                                        Integer maxValue) {
                    // Show the min and max labels with a euro suffix
                    String min = String.format(Locale.getDefault(), "%,d", minValue) + "€";
                    String max = String.format(Locale.getDefault(), "%,d", maxValue) + "€";
                    mRangeMin.setText(min);
                    mRangeMax.setText(max);
                    minPrice = minValue;
                    maxPrice = maxValue;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView, because a window feature
        // cannot be requested once content has been added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // We are on Lollipop or newer... Init the Shared transition
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setSharedElementEnterTransition(new Explode());
        }

        setContentView(R.layout.activity_filters);
        setUpSwipeToRefresh();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }

        // initViews must run before the count requests below, because their response handler
        // writes to seeCars and disabledFilter. initAvailability already sends one count using the
        // seeded prices, before any filters have been fetched.
        initViews();
        initAvailability();
        requestFilters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the brand and usage labels from FilterStorage and requests a fresh count each
        // time the screen returns to the foreground, for example when a detail screen closes.
        populateViews();
    }

    /**
     * Brand and usage labels are null-checked, so a layout without them still gets its count
     * refreshed.
     */
    private void populateViews() {
        QTextView brandsSelected = findViewById(R.id.brand);
        if (brandsSelected != null) {
            brandsSelected.setText(FilterStorage.getSelectedBrands(this));
        }

        QTextView usageSelected = findViewById(R.id.usage);
        if (usageSelected != null) {
            usageSelected.setText(FilterStorage.getSelectedUsages(this));
        }
        updateResultCount();
    }

    void initAvailability() {
        availableForTestDrive = FilterStorage.getAvailableForTestDrive();
        availableForVR = FilterStorage.getAvailableForVirtualReality();
        availableForLiveVideo = FilterStorage.getAvailableForLiveVideo();
        updateAvailableFor();
    }

    /**
     * The three availability toggles share markAvailableFor, which tells them apart by view id.
     * "See cars" and reset are also wired here before the category rows.
     */
    private void initViews() {
        LinearLayout testDrive = findViewById(R.id.test_drive);
        testDrive.setOnClickListener(view -> markAvailableFor(view));

        LinearLayout virtualReality = findViewById(R.id.virtual_reality);
        virtualReality.setOnClickListener(view -> markAvailableFor(view));

        LinearLayout liveVideo = findViewById(R.id.live_video);
        liveVideo.setOnClickListener(view -> markAvailableFor(view));

        seeCars = findViewById(R.id.see_cars);
        seeCars.setOnClickListener(view -> showSearchResults());

        QTextView reset = findViewById(R.id.reset);
        reset.setOnClickListener(view -> resetFilters());

        usage = findViewById(R.id.usage_layout);
        brand = findViewById(R.id.brand_layout);
        body = findViewById(R.id.body_layout);
        availability = findViewById(R.id.availability_layout);
        engine = findViewById(R.id.engine_layout);
        transmission = findViewById(R.id.transmission_layout);
        drivetrain = findViewById(R.id.drivetrain_layout);
        seats = findViewById(R.id.seats_layout);
        doors = findViewById(R.id.doors_layout);
        consumption = findViewById(R.id.consumption_layout);
        disabledFilter = findViewById(R.id.disabled_filter);
        setOnClickListeners();
    }

    /**
     * If any row is missing from the layout, the NullPointerException is logged and the listeners
     * after that row stay unset.
     */
    void setOnClickListeners() {
        try {
            usage.setOnClickListener(view -> openFilterDetail(view));

            brand.setOnClickListener(view -> openFilterDetail(view));

            body.setOnClickListener(view -> openFilterDetail(view));

            availability.setOnClickListener(view -> openFilterDetail(view));

            engine.setOnClickListener(view -> openFilterDetail(view));

            transmission.setOnClickListener(view -> openFilterDetail(view));

            drivetrain.setOnClickListener(view -> openFilterDetail(view));

            seats.setOnClickListener(view -> openFilterDetail(view));

            doors.setOnClickListener(view -> openFilterDetail(view));

            consumption.setOnClickListener(view -> openFilterDetail(view));
        } catch (NullPointerException exception) {
            Logger.log(exception, this);
        }
    }

    /**
     * Switches on the clicked row's id to pick the detail screen to open; an id with no matching
     * case does nothing.
     */
    void openFilterDetail(@NonNull View v) {
        switch (v.getId()) {
            case R.id.usage_layout:
                openUsageFilter();
                break;

            case R.id.brand_layout:
                openBrandFilter();
                break;

            case R.id.availability_layout:
                openAvailabilityFilter();
                break;

            case R.id.transmission_layout:
                openTransmissionFilter();
                break;

            case R.id.consumption_layout:
                openConsumptionFilter();
                break;
        }
    }

    /**
     * On Lollipop and newer the tapped brand row becomes the shared element of the transition. On
     * older versions null options are passed, and the other open methods follow the same pattern.
     */
    void openBrandFilter() {

        ActivityOptions options = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options = ActivityOptions.makeSceneTransitionAnimation(this, brand, TRANSITION_NAME);
        }

        FlowController.startActivity(this, FlowController.Activities.BRANDS_FILTER, false, null, false, options);
    }

    void openUsageFilter() {

        ActivityOptions options = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options = ActivityOptions.makeSceneTransitionAnimation(this, usage, TRANSITION_NAME);
        }

        FlowController.startActivity(this, FlowController.Activities.USAGE_FILTER, false, null, false, options);
    }

    void openTransmissionFilter() {

        ActivityOptions options = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options = ActivityOptions.makeSceneTransitionAnimation(this, transmission,
                    TRANSITION_NAME);
        }

        FlowController.startActivity(this, FlowController.Activities.TRANSMISSION_FILTER, false, null, false, options);
    }

    void openAvailabilityFilter() {
        ActivityOptions options = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options = ActivityOptions.makeSceneTransitionAnimation(this, availability,
                    TRANSITION_NAME);
        }

        FlowController.startActivity(this, FlowController.Activities.AVAILABILITY_FILTER, false, null, false,
                options);
    }

    void openConsumptionFilter() {
        ActivityOptions options = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options = ActivityOptions.makeSceneTransitionAnimation(this, consumption,
                    TRANSITION_NAME);
        }

        FlowController.startActivity(this, FlowController.Activities.CONSUMPTION_FILTER, false, null, false, options);
    }


    /**
     * Does nothing until a count response has reported at least one model, so the user cannot
     * apply a selection with zero results. The stored price and availability are written before
     * finishing, and an empty intent is returned with RESULT_OK.
     */
    private void showSearchResults() {

        if (canApplyFilters) {
            savePriceAndAvailabilityFilters();

            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);

            finish();
        }
    }

    private void resetFilters() {
        FilterStorage.resetAllFiltersToDefault();
        // The price fields must be set before initAvailability and populateViews, because their
        // count requests read minPrice and maxPrice.
        minPrice = FilterStorage.getSelectedMinPrice();
        maxPrice = FilterStorage.getSelectedMaxPrice();
        // initAvailability and populateViews each send a count request, so a reset sends two.
        initAvailability();
        populateViews();
        // The range bar exists only once the filters response has arrived.
        if (mRangeBar != null) {
            mRangeBar.setSelectedMinValue(FilterStorage.getSelectedMinPrice());
            mRangeBar.setSelectedMaxValue(FilterStorage.getSelectedMaxPrice());
        }
    }

    /**
     * Shows each toggle as fully opaque (1.0) when on and faded (0.2) when off. It then requests a
     * count, so every toggle change and every initAvailability call refreshes the result number.
     */
    private void updateAvailableFor() {
        float deactivated = 0.2f;
        float activated = 1f;

        View imgTestDrive = findViewById(R.id.img_testdrive);
        QTextView txtTestDrive = findViewById(R.id.text_testdrive);
        if (availableForTestDrive) {
            imgTestDrive.setAlpha(activated);
            txtTestDrive.setAlpha(activated);
        } else {
            imgTestDrive.setAlpha(deactivated);
            txtTestDrive.setAlpha(deactivated);
        }

        View imgLiveVideo = findViewById(R.id.img_livevideo);
        QTextView txtLiveVideo = findViewById(R.id.text_livevideo);
        if (availableForLiveVideo) {
            imgLiveVideo.setAlpha(activated);
            txtLiveVideo.setAlpha(activated);
        } else {
            imgLiveVideo.setAlpha(deactivated);
            txtLiveVideo.setAlpha(deactivated);
        }

        View imgVR = findViewById(R.id.img_vr);
        QTextView txtVR = findViewById(R.id.text_vr);
        if (availableForVR) {
            imgVR.setAlpha(activated);
            txtVR.setAlpha(activated);
        } else {
            imgVR.setAlpha(deactivated);
            txtVR.setAlpha(deactivated);
        }
        updateResultCount();
    }

    /**
     * Flips only the flag whose view was tapped; an unknown id changes nothing but still refreshes
     * the alpha values and the count.
     */
    void markAvailableFor(@NonNull View v) {
        switch (v.getId()) {
            case R.id.live_video:
                availableForLiveVideo = !availableForLiveVideo;
                break;

            case R.id.virtual_reality:
                availableForVR = !availableForVR;
                break;

            case R.id.test_drive:
                availableForTestDrive = !availableForTestDrive;
                break;
        }
        updateAvailableFor();
    }

    /**
     * Runs once per filters response and adds a new bar to the container each time. The bar's
     * bounds are read from FilterStorage, where populateLayout has just saved the server's prices,
     * and the thumbs are placed at the stored selection.
     */
    private void initSeekBar() {
        // Get the widgets reference from XML layout
        RelativeLayout layout = findViewById(R.id.seek_bar_container);
        mRangeMin = findViewById(R.id.range_min);
        mRangeMax = findViewById(R.id.range_max);

        // Resetting the fields here keeps them in step with the bar's starting thumbs before any
        // drag happens.
        minPrice = FilterStorage.getSelectedMinPrice();
        maxPrice = FilterStorage.getSelectedMaxPrice();

        // Initialize the range seekbar
        mRangeBar = new QRangeBar<>(FilterStorage.getMinPrice(), FilterStorage.getMaxPrice(), this);

        String min = String.format(Locale.getDefault(), "%,d", minPrice) + "€";
        String max = String.format(Locale.getDefault(), "%,d", maxPrice) + "€";

        mRangeMin.setText(min);
        mRangeMax.setText(max);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRangeBar.setLayoutParams(params);
        // setPadding takes pixels, so the 8 px vertical padding looks thinner on dense screens.
        mRangeBar.setPadding(0, 8, 0, 8);
        mRangeBar.setNotifyWhileDragging(true);
        mRangeBar.setOnRangeSeekBarChangeListener(onRangeSeekBarChangeListener);

        mRangeBar.setSelectedMinValue(FilterStorage.getSelectedMinPrice());
        mRangeBar.setSelectedMaxValue(FilterStorage.getSelectedMaxPrice());

        // Returning false leaves the touch unconsumed, so the bar still handles the drag itself.
        // Only ACTION_UP triggers a count, which avoids one request per move event.
        mRangeBar.setOnTouchListener((view, motionEvent) -> {
            // Only refresh the result count once the user stops dragging.
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    updateResultCount();
                    break;
                default:
            }
            return false;
        });

        // Add to layout
        layout.addView(mRangeBar);
    }

    /**
     * Writes the in-memory selection to FilterStorage; brands and usages are not handled here
     * because this screen only reads them.
     */
    void savePriceAndAvailabilityFilters() {
        FilterStorage.saveSelectedMinPrice(minPrice);
        FilterStorage.saveSelectedMaxPrice(maxPrice);
        FilterStorage.saveAvailableForTestDrive(availableForTestDrive);
        FilterStorage.saveAvailableForVirtualReality(availableForVR);
        FilterStorage.saveAvailableForLiveVideo(availableForLiveVideo);
    }

    //region Connections
    //region Request filters
    void requestFilters() {
        // The callbacks are handled by onResponse and onErrorResponse; a null response is ignored.
        new FiltersConnection(this,
                true,
                response -> onResponse(response),
                error -> onErrorResponse(error)).request();
    }

    void onResponse(@Nullable FiltersResponse response) {
        if (response != null) {
            populateLayout(response);
        }
    }

    private void populateLayout(@Nullable FiltersResponse response) {
        if (response != null) {
            LinearLayout testDrive = findViewById(R.id.test_drive);
            // Toggles are only ever made visible here, never hidden, so their starting visibility
            // comes from the layout. VR shows only when vr is true and video360 is false.
            if (response.getTestDrive()) {
                testDrive.setVisibility(View.VISIBLE);
            }

            LinearLayout virtualReality = findViewById(R.id.virtual_reality);
            if (response.getVr() && !response.getVideo360()) {
                virtualReality.setVisibility(View.VISIBLE);
            }

            // A missing price stays null instead of failing in Double.valueOf.
            FilterStorage.saveMinPrice(response.getMinPrice() == null ? null : Double.valueOf(response.getMinPrice()));
            FilterStorage.saveMaxPrice(response.getMaxPrice() == null ? null : Double.valueOf(response.getMaxPrice()));

            // Must come after the two saves above, because initSeekBar takes the bar's bounds from
            // FilterStorage.getMinPrice and getMaxPrice.
            initSeekBar();

            FilterStorage.saveAvailableBrands(response.getBrands());
            FilterStorage.saveAvailableUsages(response.getCategories());

            // Counts again so the number reflects the selection now that the filters are set up.
            updateResultCount();
        }
    }
    //endregion

    //region Request filter count
    void updateResultCount() {
        // The casts require FilterStorage to return ArrayList instances; any other List type
        // throws ClassCastException here.
        ArrayList<Category> categories = (ArrayList<Category>) FilterStorage.getSelectedUsagesArray();
        ArrayList<BrandFilter> brandsArray = (ArrayList<BrandFilter>) FilterStorage.getSelectedBrandsArray();
        // Builds the query from the in-memory toggles and prices, so the count tracks unsaved
        // edits, while brands and usages come from storage.
        String params = FilterCountFactory.makeFilterCountGetRequest(availableForTestDrive,
                availableForLiveVideo, availableForVR, minPrice, maxPrice, categories, brandsArray);
        new FilterCountConnection(this,
                false,
                params,
                response -> onUpdatedFilters(response),
                error -> onErrorResponse(error)).request();
    }

    /**
     * False until the first count response; after that, each response sets it from whether any
     * models matched.
     */
    private boolean canApplyFilters = false;

    /**
     * "XXX" in the localized string is replaced with the count, and the singular string is used
     * only when exactly 1 model matches. For a count of 0, the plural text shows "0",
     * disabledFilter becomes visible and applying is blocked.
     */
    void onUpdatedFilters(@Nullable FiltersCountResponse response) {
        if (response != null) {
            if (response.getModelsCount() == 1) {
                seeCars.setText(LanguageLoader.getInstance().get(this, R.string
                        .filter_count_singular).replace("XXX", String.valueOf(response.getModelsCount())));
            } else {
                seeCars.setText(LanguageLoader.getInstance().get(this, R.string
                        .filter_count).replace("XXX", String.valueOf(response.getModelsCount())));

            }

            if (response.getModelsCount() > 0) {
                disabledFilter.setVisibility(View.GONE);
                canApplyFilters = true;

            } else {
                disabledFilter.setVisibility(View.VISIBLE);
                canApplyFilters = false;
            }
        }
    }
    //endregion
    //endregion

    //region Menu Items
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home button closes without saving, so only "see cars" stores the selection; the call
        // then falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Close button in action bar clicked; close the filters
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

}
