/*
 * Shows the detail screen for one car model. The model id comes from the launching intent,
 * ModelDetailConnection fetches the details, and populateLayout fills the header, colour circles,
 * gallery, specs, stock versions, similar cars and action buttons from the response. That response
 * is cached in modelResponse. Every onResume rebuilds the views and then either requests the
 * details or repopulates from the cache. Favorite taps send toggle requests and update icons and
 * lists from the server's answer. Receivers for the FAVORITE_MODEL and FAVORITE_VERSION local
 * broadcasts apply favorite changes made elsewhere. Live video, test drive, VR, PDF and
 * stock-version taps lead to other screens through FlowController or a custom tab.
 */
package com.ixsavan.trive.presentation.activities.models.detail;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.explore.ModelDetailConnection;
import com.ixsavan.trive.data.connections.favorites.ToggleFavoriteConnection;
import com.ixsavan.trive.data.connections.livevideo.LiveVideoAvailableGetConnection;
import com.ixsavan.trive.data.connections.profile.user.GetUserConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.favorites.ToggleFavoriteFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.livevideo.LiveVideoAvailableResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.models.general.model.ModelDetail;
import com.ixsavan.trive.domain.models.general.model.ModelImageUrls;
import com.ixsavan.trive.domain.models.general.model.ModelImages;
import com.ixsavan.trive.domain.models.general.stockversion.StockVersion;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.adapters.StockVersionsAdapter;
import com.ixsavan.trive.presentation.adapters.layoutmanagers.ItemLayoutManager;
import com.ixsavan.trive.presentation.adapters.models.SimilarCarsAdapter;
import com.ixsavan.trive.presentation.helpers.DrawHelper;
import com.ixsavan.trive.presentation.listviews.HorizontalRecyclerView;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.CustomTabActivityHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Map;

/**
 * Many members used here come from DetailAbstractActivity: scrollView, appBarLayout, mViewPager,
 * photoCarrousel, mCustomPagerAdapter, the spec text views, userIsLogged and onErrorResponse.
 */
public class ModelDetailActivity extends DetailAbstractActivity {

    /**
     * Model id read from the MODEL_ID extra; it stays 0 when the extra is absent. It keys the
     * detail request and decides which FAVORITE_MODEL broadcasts change the main icon.
     */
    int masterId = 0;
    Toolbar toolbar;
    ImageView car, liveVideo, virtualReality, testDrive, share, favorite, backgroundImage;
    QTextView title1, title2, tintae, price, pdf, seeAllDetails, carsInStock;
    ProgressBar progressBar;
    LinearLayout dataLayout;
    GridLayout colorLayout;
    /**
     * Maps a colour value to the regular-quality URL of its default image. A colour with no
     * default image has no entry, so picking it keeps the current header image.
     */
    Map<String, String> availableColorUrls;
    /**
     * Colour values in response order; index i matches the i-th circle in colorLayout and the tag
     * set on that circle.
     */
    ArrayList<String> availableColors;
    /**
     * Index of the outlined circle, reset to 0 each time the circles are rebuilt.
     */
    int selectedColor;

    ArrayList<Model> similarCars;
    LinearLayout similarLayout;
    SimilarCarsAdapter similarCarsAdapter;
    HorizontalRecyclerView similarCarsRecyclerView;

    ArrayList<StockVersion> stockVersions;
    LinearLayout stockLayout;
    StockVersionsAdapter stockVersionsAdapter;
    HorizontalRecyclerView stockVersionsRecyclerView;
    RelativeLayout bottomBar;

    float bottomBarPosition;
    /**
     * Master id of the last populated response, passed as text to the VR screen.
     */
    private int modelVRId;
    /**
     * Last successful detail response, kept across resumes. setPrice, setTinTae and the PDF, VR,
     * test drive and live video paths read it. Favorite toggles and broadcasts change its flag.
     */
    private ModelDetail modelResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);

        toolBarPosition = 0;

        Bundle bundle = this.getIntent().getExtras();
        // Without a MODEL_ID extra there is no model to request, so the screen finishes and
        // masterId keeps its default of 0.
        if (bundle != null && bundle.containsKey("MODEL_ID")) {
            masterId = bundle.getInt("MODEL_ID");
        } else {
            finish();
        }

        // initViews runs here and again in every onResume, so each resume rebinds the views and
        // builds fresh lists and adapters.
        initViews();

        RelativeLayout parent = findViewById(R.id.parent);

        int colorFrom = ResourcesCompat.getColor(getResources(), R.color.dark_slate_blue, getTheme());

        parent.setBackgroundColor(colorFrom);
        // Alpha 255 makes the root's dark slate blue background fully opaque.
        parent.getBackground().setAlpha(255);
    }

    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);
        // The app bar background starts fully transparent.
        appBarLayout.getBackground().setAlpha(0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }

        car = findViewById(R.id.car);
        backgroundImage = findViewById(R.id.background_image);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        tintae = findViewById(R.id.tintae);
        price = findViewById(R.id.price);
        dataLayout = findViewById(R.id.data_layout);
        pdf = findViewById(R.id.see_pdf);
        seeAllDetails = findViewById(R.id.see_all_details);
        progressBar = findViewById(R.id.progress_bar);
        liveVideo = findViewById(R.id.live_video);
        virtualReality = findViewById(R.id.virtual_reality);
        testDrive = findViewById(R.id.test_drive);
        share = findViewById(R.id.share);
        favorite = findViewById(R.id.fav);

        fuel = findViewById(R.id.fuel);
        fuelTitle = findViewById(R.id.fuel_title);
        consumption = findViewById(R.id.consumption);
        consumptionTitle = findViewById(R.id.consumption_title);
        motor = findViewById(R.id.motor);
        motorTitle = findViewById(R.id.motor_title);
        transmission = findViewById(R.id.transmission);
        transmissionTitle = findViewById(R.id.transmission_title);
        wheel = findViewById(R.id.wheel);
        wheelTitle = findViewById(R.id.traction_title);
        doors = findViewById(R.id.doors);
        doorsTitle = findViewById(R.id.doors_title);
        seats = findViewById(R.id.seats);
        seatsTitle = findViewById(R.id.seats_title);
        galleryCounter = findViewById(R.id.gallery_counter);

        carsInStock = findViewById(R.id.cars_in_stock);
        colorLayout = findViewById(R.id.color_layout);
        similarLayout = findViewById(R.id.similar_layout);
        stockLayout = findViewById(R.id.stock_layout);

        setUpPhotoCarrousel();
        // Tapping a gallery page opens the GALLERY screen with the whole photo list and the tapped
        // position. The position arrives as an Object and is cast to Integer.
        mCustomPagerAdapter.setOnGalleryZoomListener((item, position) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("GALLERY", photoCarrousel);
            bundle.putInt("GALLERY_POS", (Integer) position);
            FlowController.startActivity(this, FlowController.Activities.GALLERY, false, bundle, false, null);
        });

        // New lists and adapters are made on every call. Earlier content is dropped until
        // populateLayout fills them again.
        availableColors = new ArrayList<>();
        availableColorUrls = new ArrayMap<>();
        similarCars = new ArrayList<>();
        stockVersions = new ArrayList<>();
        similarCarsAdapter = new SimilarCarsAdapter(similarCars, this);
        stockVersionsAdapter = new StockVersionsAdapter(stockVersions, this);
        similarCarsRecyclerView = findViewById(R.id.similar);
        stockVersionsRecyclerView = findViewById(R.id.stock);

        // The tapped model's masterId goes under MODEL_ID, the key onCreate reads.
        similarCarsAdapter.setListener(model -> {
            Bundle bundle = new Bundle();
            bundle.putInt("MODEL_ID", model.getMasterId());
            FlowController.startActivity(this, FlowController.Activities.MODEL_DETAIL, false, bundle, false, null);
        });
        // Favorite taps on list items only send a request; the item's flag changes when the server
        // answers.
        similarCarsAdapter.setFavoriteListener(model -> toggleSimilarCarsModelFavorite(model));

        stockVersionsAdapter.setFavoriteListener(stockVersion -> toggleStockVersionFavorite(stockVersion));
        stockVersionsAdapter.setBuyVersionListener(stockVersion -> goToStockVersionDetail(stockVersion));

        if (similarCarsRecyclerView != null) {
            ItemLayoutManager manager = new ItemLayoutManager(this);
            manager.setCenteredItemOffset(100);
            // Nested scrolling is turned off so the horizontal list does not take part in its
            // parent's nested scrolling.
            similarCarsRecyclerView.setNestedScrollingEnabled(false);
            similarCarsRecyclerView.setLayoutManager(manager);
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setSupportsChangeAnimations(true);
            similarCarsRecyclerView.setItemAnimator(itemAnimator);
            similarCarsRecyclerView.setHasFixedSize(true);
            similarCarsRecyclerView.setAdapter(similarCarsAdapter);
            similarCarsAdapter.notifyDataSetChanged();
        }

        if (stockVersionsRecyclerView != null) {
            ItemLayoutManager manager = new ItemLayoutManager(this);
            manager.setCenteredItemOffset(100);
            stockVersionsRecyclerView.setNestedScrollingEnabled(false);
            stockVersionsRecyclerView.setHasFixedSize(true);
            stockVersionsRecyclerView.setLayoutManager(manager);
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setSupportsChangeAnimations(true);
            stockVersionsRecyclerView.setItemAnimator(itemAnimator);
            stockVersionsRecyclerView.setAdapter(stockVersionsAdapter);
            stockVersionsAdapter.notifyDataSetChanged();
        }

        selectedColor = 0;
        seeAllDetails.setOnClickListener(view -> showAllDetails());

        bottomBar = findViewById(R.id.bottom_bar);
        bottomBarPosition = bottomBar.getY();
        setUpScrollView();
    }

    /**
     * The whole cached response goes under MODEL. Before any response has arrived, that extra is
     * null.
     */
    private void showAllDetails() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MODEL", modelResponse);
        FlowController.startActivity(this, FlowController.Activities.ALL_DETAILS_MODEL, false, bundle, false, null);
    }

    /**
     * Appends a fixed UTM query string to the version's URL and opens it in a custom tab tinted
     * dark slate blue. The lambda given to the helper starts a plain ACTION_VIEW intent for the
     * same URI.
     */
    void goToStockVersionDetail(@NonNull StockVersion stockVersion) {
        String analytics = "?utm_source=trive_android&utm_medium=app";

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.dark_slate_blue, getTheme()));
        final CustomTabsIntent customTabsIntent = builder.build();

        CustomTabActivityHelper.openCustomTab(this, customTabsIntent, Uri.parse(stockVersion.getUrl() + analytics),
                (activity, uri) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                });
    }

    /**
     * Details arrive in onResponse. Any network error goes to onModelErrorResponse, which closes
     * the screen.
     */
    void requestModelDetails() {
        new ModelDetailConnection(this, false, masterId, response -> onResponse(response), this::onModelErrorResponse).request();
    }

    /**
     * The base error handling runs first; the screen then finishes, because nothing can be shown
     * without details.
     */
    void onModelErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        finish();
    }

    /**
     * Scrolling, the bottom bar and the data area are enabled even for a null body. Only a
     * non-null response fills the layout, so a null one leaves the views as initViews left them.
     */
    void onResponse(@Nullable ModelDetail response) {
        scrollView.setEnableScrolling(true);
        bottomBar.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        if (response != null)
            populateLayout(response);
    }

    /**
     * Shows the stock section only for a non-empty list and returns whether it did. Each version
     * gets a new Model that holds only the response's display name. The count label is the list
     * size, a space and a localized phrase: size 1 gives "1 " plus the singular string, and size 3
     * gives "3 " plus the plural string.
     */
    boolean addStockVersions(@NonNull ModelDetail response) {
        if (response.getStockVersions() != null && !response.getStockVersions().isEmpty()) {
            stockLayout.setVisibility(View.VISIBLE);
            // The list is cleared before the copy, so a repeated populate does not duplicate
            // versions. It is refilled in place because the adapter was built on this same list
            // object.
            stockVersions.clear();
            stockVersions.addAll(response.getStockVersions());

            for (StockVersion stockVersion : stockVersions) {
                Model model = new Model();
                model.setDisplayName(response.getDisplayName());
                stockVersion.setModel(model);
            }

            stockVersionsAdapter.notifyDataSetChanged();

            String carsString;

            if (response.getStockVersions().size() == 1) {
                carsString = response.getStockVersions().size() + " " + LanguageLoader.getInstance().get(this, R.string.cars_in_stock_singular);
            } else {
                carsString = response.getStockVersions().size() + " " + LanguageLoader.getInstance().get(this, R.string.cars_in_stock);
            }
            carsInStock.setText(carsString);
            return true;
        } else {
            stockLayout.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Follows the same pattern as addStockVersions: the adapter's backing list is cleared and
     * refilled in place, and the section hides when the response has no similar cars.
     */
    boolean addSimilarCars(@NonNull ModelDetail response) {
        if (response.getSimilars() != null && !response.getSimilars().isEmpty()) {
            similarLayout.setVisibility(View.VISIBLE);
            similarCars.clear();
            similarCars.addAll(response.getSimilars());
            similarCarsAdapter.notifyDataSetChanged();
            return true;
        } else {
            similarLayout.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * The gallery shows only when converting the response gallery yields at least one photo. The
     * counter then restarts at the first page.
     */
    void createGallery(@NonNull ModelDetail response) {
        if (response.getGallery() != null && !Model.getGallery(response.getGallery()).isEmpty()) {
            mViewPager.setVisibility(View.VISIBLE);
            galleryCounter.setVisibility(View.VISIBLE);
            photoCarrousel.clear();
            photoCarrousel.addAll(Model.getGallery(response.getGallery()));
            updateGalleryCounter(0);
            mCustomPagerAdapter.notifyDataSetChanged();
        } else {
            mViewPager.setVisibility(View.GONE);
            galleryCounter.setVisibility(View.GONE);
        }
    }

    /**
     * With no images nothing changes, so the earlier circles and header images remain. Otherwise
     * each image set adds its colour, and each URL flagged as default is stored for that colour;
     * when a colour has several defaults the last one wins, since put replaces. The header images
     * come from the response's default and category images, not from the selected colour.
     */
    void createHeaderAndColorOptions(@NonNull ModelDetail response) {
        if (response.getImages() == null || response.getImages().isEmpty())
            return;

        availableColors.clear();
        availableColorUrls.clear();

        for (ModelImages img : response.getImages()) {
            availableColors.add(img.getColour());
            for (ModelImageUrls imageUrls : img.getUrls()) {
                if (imageUrls.isDefaultImage())
                    availableColorUrls.put(img.getColour(), imageUrls.getUrlRegularQuality());
            }
        }
        generateColorOptions();
        setHeaderMainImage(ModelDetail.getModelDefaultImage(response));
        setHeaderBackgroundImage(ModelDetail.getModelDefaultCategoryImage(response));
    }

    /**
     * The brand name goes to the first title. When a brand is present it is also copied onto every
     * stock version, so the versions carry it before addStockVersions lists them.
     */
    void createHeader(@NonNull ModelDetail response) {
        if (response.getBrand() != null && response.getBrand().getName() != null) {
            String title1String = response.getBrand().getName();
            if (response.getYear() != null){
            }
            title1.setText(title1String);

            if (response.getStockVersions() != null) {
                for (StockVersion version : response.getStockVersions()) {
                    version.setBrand(response.getBrand());
                }
            }
        }
        // title2 must hold the name before createHeaderAndColorOptions runs, because
        // setHeaderBackgroundImage sizes the background from its line count.
        title2.setText(response.getDisplayName());
        // setPrice and setTinTae read modelResponse, so populateLayout assigns that field before
        // calling this method.
        setPrice();
        setTinTae();
    }

    /**
     * Unavailable live video and test drive buttons stay visible at 60% alpha and open a
     * coming-soon dialog; available ones are fully opaque and start their flow. The VR button
     * shows only when the flag is set and the Android VR list exists and is not empty.
     * continueVRFlow relies on that when it reads element 0.
     */
    void setActions(@NonNull ModelDetail response) {
        if (!response.isLiveVideo()) {
            liveVideo.setAlpha(0.6f);
            liveVideo.setOnClickListener(view -> liveVideoComingSoon());
        } else {
            liveVideo.setAlpha(1.0F);
            liveVideo.setOnClickListener(view -> startLiveVideo());
        }
        if (!response.isTestDrive()) {
            testDrive.setAlpha(0.6f);
            testDrive.setOnClickListener(view -> testDriveComingSoon());
        } else {
            testDrive.setAlpha(1.0F);
            testDrive.setOnClickListener(view -> startTestDrive());
        }

        if (response.isVr() && response.getVirtualReality() != null && response.getVirtualReality().getVr() != null &&
                response.getVirtualReality().getVr().getAndroid() != null &&
                !response.getVirtualReality().getVr().getAndroid().isEmpty()) {
            virtualReality.setVisibility(View.VISIBLE);
            virtualReality.setOnClickListener(view -> startVirtualReality());
        } else {
            virtualReality.setVisibility(View.GONE);
        }
    }

    /**
     * Runs for each fresh response and on every resume with the cached one. The id and response
     * are stored before the helpers run, because the price and financing text read modelResponse.
     * Click listeners are set again on each run and replace the previous ones.
     */
    private void populateLayout(@NonNull ModelDetail response) {
        modelVRId = response.getMasterId();
        modelResponse = response;

        createHeader(response);
        addStockVersions(response);
        addSimilarCars(response);
        createInformation(response);
        createGallery(response);
        createHeaderAndColorOptions(response);
        setActions(response);

        // The PDF link appears only for a non-empty PDF value. Its listener reads modelResponse at
        // tap time.
        if (modelResponse != null && modelResponse.getPdf() != null && !modelResponse.getPdf().isEmpty()) {
            pdf.setVisibility(View.VISIBLE);
            pdf.setOnClickListener(view -> showPDF(modelResponse.getPdf(), this));
        } else {
            pdf.setVisibility(View.GONE);
        }

        // Without a brand the tap does nothing. Otherwise the shared text is the brand name, a
        // space and the display name, sent with the response URL.
        share.setOnClickListener(view -> {
            if (response.getBrand() != null) {
                share.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_animation));
                Common.shareTextUrl(this, response.getBrand().getName() + " " + response.getDisplayName(), response.getUrl());
            }
        });

        // response is the same object as modelResponse, so a favorite toggle also changes the
        // cached flag, and the next resume redraws it.
        favorite.setOnClickListener(view -> toggleModelFavorite(response));
        setFavIcon(response.isFavorite());
    }

    /**
     * Each spec has its own try block. A missing nested value, such as a null fuel entry that
     * throws a NullPointerException, is logged and leaves only that pair unset while the others
     * still fill. A null spec block leaves every field untouched.
     */
    void createInformation(ModelDetail response) {
        if (response.getModelSpecs() != null) {
            try {
                fuel.setText(response.getModelSpecs().getModelFuel().getValue());
                fuelTitle.setText(response.getModelSpecs().getModelFuel().getTitle());
            } catch (Exception exception) {
                Logger.log(exception, this);
            }
            try {
                // Consumption and doors read one more nested getValue level than the other specs.
                consumption.setText(response.getModelSpecs().getModelConsumption().getValue().getCombin().getValue());
                consumptionTitle.setText(response.getModelSpecs().getModelConsumption().getTitle());
            } catch (Exception exception) {
                Logger.log(exception, this);
            }
            try {
                motor.setText(response.getModelSpecs().getModelMotor().getValue());
                motorTitle.setText(response.getModelSpecs().getModelMotor().getTitle());
            } catch (Exception exception) {
                Logger.log(exception, this);
            }
            try {
                transmission.setText(response.getModelSpecs().getModelTransmission().getValue());
                transmissionTitle.setText(response.getModelSpecs().getModelTransmission().getTitle());
            } catch (Exception exception) {
                Logger.log(exception, this);
            }

            try {
                wheel.setText(response.getModelSpecs().getModelWheels().getValue());
                wheelTitle.setText(response.getModelSpecs().getModelWheels().getTitle());
            } catch (Exception exception) {
                Logger.log(exception, this);
            }
            try {
                doors.setText(response.getModelSpecs().getModelDoors().getValue().getValue());
                doorsTitle.setText(response.getModelSpecs().getModelDoors().getTitle());
            } catch (Exception exception) {
                Logger.log(exception, this);
            }
            try {
                seats.setText(response.getModelSpecs().getModelSeats().getValue());
                seatsTitle.setText(response.getModelSpecs().getModelSeats().getTitle());
            } catch (Exception exception) {
                Logger.log(exception, this);
            }
        }
    }

    /**
     * The positive button's handler is empty, so the button only dismisses the dialog.
     */
    void testDriveComingSoon() {
        new AlertDialog.Builder(this)
                .setMessage(LanguageLoader.getInstance().get(this, R.string.td_comming_soon))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                }).show();
    }

    /**
     * Same dialog pattern as testDriveComingSoon, with the live video message.
     */
    void liveVideoComingSoon() {
        new AlertDialog.Builder(this)
                .setMessage(LanguageLoader.getInstance().get(this, R.string.lv_comming_soon))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                }).show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startTestDrive() {
        // Only a logged-in user triggers the user request; the fresh profile then goes to
        // checkUserFullLogin.
        if (userIsLogged()) {
            new GetUserConnection(this,
                    true,
                    response -> checkUserFullLogin(response),
                    this::onErrorResponse).request();
        }
    }

    /**
     * A null profile does nothing. Otherwise the test drive delivery screen opens with the model
     * id and, when the legal address has a floor, that floor under FLOOR. modelResponse is set by
     * then, because only setActions, after a response, wires the test drive button to this flow.
     */
    void checkUserFullLogin(@Nullable UserResponse response) {
        if (response != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("MODEL_ID", modelResponse.getMasterId());
            if (response.getAddresses() != null && response.getAddresses().getLegalAddress() != null
                    && response.getAddresses().getLegalAddress().getFloor() != null) {
                bundle.putString("FLOOR", response.getAddresses().getLegalAddress().getFloor());
            }
            FlowController.startActivity(this, FlowController.Activities.TESTDRIVE_DELIVERY, false, bundle, false, null);
        }
    }

    private void startVirtualReality() {
        continueVRFlow();
    }

    /**
     * Without the required hardware, an analytics event is sent and a notice is shown. Otherwise
     * the VR screen gets the model id as a string, the default image and the first Android VR
     * entry.
     */
    void continueVRFlow() {
        if (!Common.isHardwareRequisitesAvailable(this)) {
            Application application = (Application) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            mTracker.enableAdvertisingIdCollection(true);

            mTracker.send(new HitBuilders.EventBuilder()
                    .setAction("Virtual Reality")
                    .setLabel("Device doesn't have required Hardware")
                    .build());
            new AlertDialog.Builder(this)
                    .setMessage(LanguageLoader.getInstance().get(this, R.string.hardware_requirements))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    }).show();
        } else {
            // modelResponse and its non-empty Android VR list are guaranteed here, because the VR
            // button is only visible and clickable after setActions has checked them.
            FlowController.startVirtualRealityActivity(this, String.valueOf(modelVRId),
                    ModelDetail.getModelDefaultImage(modelResponse), modelResponse.getVirtualReality().getVr().getAndroid().get(0));
        }
    }

    /**
     * When the name wraps onto more than one line, the background grows to 400dp, converted to
     * pixels with the screen density (800 px at density 2.0). Glide shows the model_detail colour
     * until the image loads.
     */
    void setHeaderBackgroundImage(String modelDefaultImage) {
        if (title2.getLineCount() > 1) {
            ViewGroup.LayoutParams params = backgroundImage.getLayoutParams();
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
            backgroundImage.setLayoutParams(params);
        }
        Glide.with(this).load(modelDefaultImage).fitCenter().crossFade().placeholder(R.color.model_detail).into(backgroundImage);
    }

    /**
     * The spinner shows while the image loads. Glide.clear cancels any earlier load into the car
     * view, so a slow previous colour cannot land after the new one. Both listener callbacks hide
     * the spinner and return false, so Glide still sets the loaded image or the default car error
     * drawable.
     */
    private void setHeaderMainImage(String modelDefaultImage) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.clear(car);
        Glide.with(this).load(modelDefaultImage).fitCenter().error(R.drawable.default_car_image).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(car);
    }

    /**
     * Builds one circle per colour in list order and tags each view with its index: three colours
     * get tags 0, 1 and 2. The first circle is outlined and selectedColor resets to 0. Old circles
     * are removed first, so rebuilding never stacks duplicates.
     */
    private void generateColorOptions() {
        colorLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int i = 0;
        for (String color : availableColors) {
            // which is a final copy of the counter, so each click lambda keeps its own index.
            final int which = i++;
            View v = inflater.inflate(R.layout.color_circle_layout, colorLayout, false);
            ImageView circle = v.findViewById(R.id.circle);
            ImageView circle1 = v.findViewById(R.id.circle1);
            ImageView circle2 = v.findViewById(R.id.circle2);
            circle.setImageDrawable(DrawHelper.drawCircle(20, 20, color));
            // Only the main circle is shown; the layout's two extra circles stay hidden.
            circle1.setVisibility(View.GONE);
            circle2.setVisibility(View.GONE);
            circle.setVisibility(View.VISIBLE);
            // The tag holds the color index used by selectNewColor
            v.setTag(which);
            v.setOnClickListener(view -> selectNewColor(view));

            if (which == 0) {
                selectedColor = 0;
                v.findViewById(R.id.circle_outside).setVisibility(View.VISIBLE);
            }

            colorLayout.addView(v);
        }
    }

    /**
     * Tapping the outlined circle does nothing. Otherwise the outline moves from the old index to
     * the tapped one, for example from 0 to 2, and the header switches to the tapped colour's
     * default image if one was stored. Without one, the previous image stays.
     */
    void selectNewColor(@NonNull View v) {
        if (selectedColor == (Integer) v.getTag())
            return;
        View previousColor = colorLayout.getChildAt(selectedColor);
        View newColor = colorLayout.getChildAt((Integer) v.getTag());
        selectedColor = (Integer) v.getTag();

        previousColor.findViewById(R.id.circle_outside).setVisibility(View.GONE);
        newColor.findViewById(R.id.circle_outside).setVisibility(View.VISIBLE);

        if (availableColorUrls.containsKey(availableColors.get((Integer) v.getTag())))
            setHeaderMainImage(availableColorUrls.get(availableColors.get((Integer) v.getTag())));
    }

    /**
     * Moves the outline from the first circle to index selected, leaves selectedColor unchanged,
     * and swaps the header image as the tap version does. selected must be a valid child and
     * colour index.
     */
    void selectNewColor(int selected) {
        View previousColor = colorLayout.getChildAt(0);
        View newColor = colorLayout.getChildAt(selected);

        previousColor.findViewById(R.id.circle_outside).setVisibility(View.GONE);
        newColor.findViewById(R.id.circle_outside).setVisibility(View.VISIBLE);

        if (availableColorUrls.containsKey(availableColors.get(selected)))
            setHeaderMainImage(availableColorUrls.get(availableColors.get(selected)));
    }

    /**
     * Runs only for a logged-in user, and the request type is Model. Nothing changes locally until
     * the response, which updates the matching list entry.
     */
    void toggleSimilarCarsModelFavorite(@NonNull ModelAbstract model) {
        if (userIsLogged()) {

            Map<String, String> params = ToggleFavoriteFactory.makeToggleFavoritePostRequest(model.getMasterId(), "Model");

            new ToggleFavoriteConnection(this, false, params,
                    response -> onToggleSimilarCarsFavoriteResponse(response), this::onErrorResponse).request();
        }
    }

    /**
     * The flag and icon flip before the request is sent. The server's answer then sets the icon
     * again from its own value; a failed request flips them back.
     */
    void toggleModelFavorite(@NonNull ModelDetail model) {
        if (userIsLogged()) {
            model.setFavorite(!model.isFavorite());
            setFavIcon(model.isFavorite());

            favorite.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_animation));

            Map<String, String> params = ToggleFavoriteFactory.makeToggleFavoritePostRequest(model.getMasterId(), "Model");
            new ToggleFavoriteConnection(this, false, params,
                    response -> onToggleFavoriteResponse(response), error -> {
                        model.setFavorite(!model.isFavorite());
                        setFavIcon(model.isFavorite());
                        onErrorResponse(error);
                    }).request();
        }
    }

    /**
     * Same flow for a stock version, sent with type Version; the list changes only when the
     * response arrives.
     */
    void toggleStockVersionFavorite(@NonNull StockVersion stockVersion) {
        if (userIsLogged()) {

            Map<String, String> params = ToggleFavoriteFactory.makeToggleFavoritePostRequest(stockVersion.getMasterId(), "Version");
            new ToggleFavoriteConnection(this, false, params,
                    response -> onToggleStockVersionFavoriteResponse(response), this::onErrorResponse).request();
        }
    }

    /**
     * Updates the local list first, then hands the response to the inherited model broadcast.
     */
    void onToggleSimilarCarsFavoriteResponse(@NonNull FavoriteResponse response) {
        toggleOnSimilarCars(response);
        sendBroadcastFavoriteModel(response);
    }

    /**
     * Matches ids as text, so an id of 42 matches a response id "42". Every matching entry takes
     * the server's flag. The list redraws even when nothing matched.
     */
    void toggleOnSimilarCars(@NonNull FavoriteResponse response) {
        for (Model model : similarCars) {
            if (String.valueOf(model.getMasterId()).equals(response.getMasterId())) {
                model.setFavorite(response.isFavorite());
            }
        }
        similarCarsAdapter.notifyDataSetChanged();
    }

    /**
     * Same as the similar-car path, but for stock versions and the version broadcast.
     */
    void onToggleStockVersionFavoriteResponse(@NonNull FavoriteResponse response) {
        toggleOnStockVersions(response);
        sendBroadcastFavoriteVersion(response);
    }

    /**
     * Uses the same text match on ids as toggleOnSimilarCars. The adapter null check lets a
     * broadcast arrive safely whatever the adapter's state.
     */
    void toggleOnStockVersions(@NonNull FavoriteResponse response) {
        for (StockVersion stockVersion : stockVersions) {
            if (String.valueOf(stockVersion.getMasterId()).equals(response.getMasterId())) {
                stockVersion.setFavorite(response.isFavorite());
            }
        }
        if (stockVersionsAdapter != null)
            stockVersionsAdapter.notifyDataSetChanged();
    }

    /**
     * The icon takes the server's value, and the response is passed on to the model broadcast.
     */
    void onToggleFavoriteResponse(@NonNull FavoriteResponse response) {
        setFavIcon(response.isFavorite());
        sendBroadcastFavoriteModel(response);
    }

    void setFavIcon(boolean isFavorite) {
        if (isFavorite) {
            favorite.setImageResource(R.drawable.tabbar_fav_selected);
        } else {
            favorite.setImageResource(R.drawable.tabbar_fav);
        }
    }

    /**
     * Applies a FAVORITE_VERSION extra to the stock version list; a null value is ignored.
     */
    @Nullable
    private BroadcastReceiver mRefreshVersionReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, @NonNull Intent intent) {
                    FavoriteResponse favoriteVersion = (FavoriteResponse) intent.getExtras().getSerializable("FAVORITE_VERSION");
                    if (favoriteVersion != null)
                        toggleOnStockVersions(favoriteVersion);
                }
            };

    /**
     * Handles FAVORITE_MODEL broadcasts, reading the same-named serializable extra; a null value
     * is ignored.
     */
    @NonNull
    private BroadcastReceiver mRefreshModelDetailReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, @NonNull Intent intent) {
                    FavoriteResponse favoriteModel = (FavoriteResponse) intent.getExtras().getSerializable("FAVORITE_MODEL");
                    if (favoriteModel != null) {
                        // The main icon changes only when the broadcast is for this screen's
                        // model; the cached response follows, so a later resume redraws the new
                        // state. The similar-car list is checked every time.
                        if (String.valueOf(masterId).equals(favoriteModel.getMasterId())) {
                            setFavIcon(favoriteModel.isFavorite());
                            if (modelResponse != null)
                                modelResponse.setFavorite(favoriteModel.isFavorite());
                        }

                        toggleOnSimilarCars(favoriteModel);
                    }
                }
            };

    @Override
    protected void onResume() {
        super.onResume();

        // The receivers are registered here, in place of the earlier registrations, and
        // unregistered only in onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshModelDetailReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshVersionReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshModelDetailReceiver, new IntentFilter("FAVORITE_MODEL"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshVersionReceiver, new IntentFilter("FAVORITE_VERSION"));
        // initViews builds new lists and adapters, so the layout must be filled again. On the
        // first resume, or while no response has arrived, it comes from the network; otherwise it
        // comes from the cache without a new request.
        initViews();
        if (modelResponse == null) {
            requestModelDetails();
        } else {
            // Scrolling has to be enabled here as well, because onResponse, which normally does
            // it, is skipped on this path.
            scrollView.setEnableScrolling(true);
            populateLayout(modelResponse);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset the started-from-push flag
        UserStorage.saveStartedFromPush(false);
        // Keeping the receivers until destruction means a stopped screen lower in the back stack
        // still applies favorite changes made on other screens.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshModelDetailReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshVersionReceiver);
    }

    private void setTinTae() {
        tintae.setText(Common.getFinancialInfo(this, modelResponse));
    }

    private void setPrice() {
        price.setText(Common.getFormattedPrices(this, modelResponse, true));
    }

    @Override
    public void onBackPressed() {
        // Opened from a push: start a fresh flow instead of only finishing
        if (UserStorage.isStartedFromPush()) {
            FlowController.startActivity(this, FlowController.Activities.HOME, true, null, true, null);
        } else {
            finish();
        }
    }

    /**
     * Asks whether live video is available now. onLiveVideoResponse and onLiveVideoErrorResponse
     * then pick the next screen.
     */
    private void startLiveVideo() {
        new LiveVideoAvailableGetConnection(this, true, response -> onLiveVideoResponse(response), this::onLiveVideoErrorResponse).request();
    }

    /**
     * The error message is read as a JSON LiveVideoAvailableResponse. If the body reports no
     * success, the LIVE_VIDEO_ANON_NOTONTIME screen opens with LIVE_VIDEO_FROM_MODEL set and the
     * generic error is skipped. A null message, or one that is not JSON, falls through to the
     * generic error.
     */
    final void onLiveVideoErrorResponse (VolleyError volleyError) {
        if (volleyError.getMessage() != null) {
            String json = volleyError.getMessage();
            Logger.log(json);
            Gson gson = new Gson();
            LiveVideoAvailableResponse liveVideoAvailableResponse = null;
            try {
                liveVideoAvailableResponse = gson.fromJson(json, LiveVideoAvailableResponse.class);
            } catch (JsonSyntaxException e) {
                Logger.log(e);
            }
            // This branch uses the same screen and extras whether or not the user is logged in.
            if (liveVideoAvailableResponse != null && !liveVideoAvailableResponse.isSuccess()) {
                if (UserStorage.isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MODEL", modelResponse);
                    bundle.putBoolean("LIVE_VIDEO_FROM_MODEL", true);
                    FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, bundle, false, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MODEL", modelResponse);
                    bundle.putBoolean("LIVE_VIDEO_FROM_MODEL", true);
                    FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, bundle, false, null);
                }
                return;
            }
        }
        super.onErrorResponse(volleyError);
    }

    /**
     * A null body or success false counts as not on time. When on time, a logged-in user goes to
     * LIVE_VIDEO_CALL and a guest to LIVE_VIDEO_ANON_ONTIME. When not on time, both go to
     * LIVE_VIDEO_ANON_NOTONTIME with LIVE_VIDEO_FROM_MODEL set. Every branch passes the cached
     * response under MODEL.
     */
    final void onLiveVideoResponse (LiveVideoAvailableResponse liveVideoAvailableResponse) {
        boolean onTime = false;

        if (liveVideoAvailableResponse != null && liveVideoAvailableResponse.isSuccess()) {
            onTime = true;
        }

        if (onTime) {
            if (UserStorage.isLoggedIn()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MODEL", modelResponse);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_CALL, false, bundle, false, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MODEL", modelResponse);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_ONTIME, false, bundle, false, null);
            }
        } else {
            if (UserStorage.isLoggedIn()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MODEL", modelResponse);
                bundle.putBoolean("LIVE_VIDEO_FROM_MODEL", true);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, bundle, false, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MODEL", modelResponse);
                bundle.putBoolean("LIVE_VIDEO_FROM_MODEL", true);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, bundle, false, null);
            }
        }
    }
}
