/*
 * Shows a swipeable carousel of car models for booking a test drive. onCreate binds the toolbar,
 * labels and two buttons, then asks for models through a filter query. onResponse fills a
 * ViewPager whose list is the returned models repeated LOOPS times, starting in the middle so the
 * user can swipe a long way in either direction. Each page's fragment reports when it becomes
 * centred, which updates the name and brand labels and selectedModel. The test-drive button then
 * loads the user and opens the delivery screen for that model; an empty or missing model list
 * opens the no-data screen instead.
 */
package com.ixsavan.trive.presentation.activities.launchers.testdrive;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.rd.PageIndicatorView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.explore.FilterQueryConnection;
import com.ixsavan.trive.data.connections.profile.user.GetUserConnection;
import com.ixsavan.trive.data.storage.FilterStorage;
import com.ixsavan.trive.domain.models.connection.requests.explore.FilterQueryFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersQueryResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.fragments.launchers.ModelCarrouselFragment;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.ArrayList;

public class TestDriveLauncherActivity extends AbstractActivity {

    /**
     * Times the response list is repeated; dividing models.size() by it gives back the real model
     * count, e.g. 7 models become 7000 pages and an indicator of 7 dots.
     */
    private static final int LOOPS = 1000;
    /**
     * Lower bound for page scaling, so pages one or more positions from the centre stay at half
     * size.
     */
    private static final float MIN_SCALE = 0.5f;

    /**
     * Holds the repeated list, so index i shows the same model as index i modulo the real count.
     */
    private ArrayList<Model> models = new ArrayList<>();
    private QTextView modelName;
    private QTextView modelBrand;
    /**
     * Stays null until a fragment reports itself centred; goToTestDrive checks for that.
     */
    private Model selectedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drive_launcher);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle(LanguageLoader.getInstance().get(this, R.string.test_drive));
        }

        modelName = findViewById(R.id.model_name);
        modelBrand = findViewById(R.id.model_brand);
        QTextView moreInfo = findViewById(R.id.more_info);
        QTextView discoverMe = findViewById(R.id.discover_me);

        moreInfo.setOnClickListener(v -> TestDriveLauncherActivity.this.showMoreInfo());
        discoverMe.setOnClickListener(v -> TestDriveLauncherActivity.this.goToTestDrive());

        // Called after the labels are bound, because the response path ends in setCenterModelInfo,
        // which writes to them.
        requestModels();
    }

    void requestModels() {
        // The price range comes from the stored filter, and the two lists are passed empty.
        String filterQueryRequest = FilterQueryFactory.makeFilterQueryGetRequest(
                true, false, false,
                FilterStorage.getMinPrice(),
                FilterStorage.getMaxPrice(),
                new ArrayList<>(),
                new ArrayList<>()
        );
        new FilterQueryConnection(this, true, filterQueryRequest,
                response -> TestDriveLauncherActivity.this.onResponse(response),
                error -> TestDriveLauncherActivity.this.onErrorResponse(error))
                .request();
    }

    void onResponse(@NonNull FiltersQueryResponse response) {
        // A null or empty model list goes to the else branch and the no-data screen.
        if (response.getModels() != null && response.getModels().size() > 0) {
            // Cleared first so that a second response replaces the carousel data rather than
            // appending to it.
            models.clear();
            //TODO: make a real infinity scroll
            if (response.getModels() != null) {
                for (int i = 0; i < LOOPS; i++)
                    models.addAll(response.getModels());
            }

            final ViewPager mViewPager = findViewById(R.id.cars);

            mViewPager.setClipToPadding(false);
            mViewPager.setPadding(0, 0, 0, 0);

            // Keeps four pages on each side of the current one, so the scaled neighbours stay
            // built while swiping.
            mViewPager.setOffscreenPageLimit(4);

            mViewPager.setPageTransformer(true, (page, position) -> {
                int pageWidth = page.getWidth();

                // Scale falls with distance from centre: position 0 gives 1, 0.3 gives 0.7, and
                // 0.8 is clamped to 0.5.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

                if (position < 0) {
                    // Shifts each page toward the centre by half its width per position, so
                    // neighbours overlap the centred card. With a width of 400, position 1 moves
                    // -200 and position -1 moves +200.
                    page.setTranslationX(-position * (pageWidth / 2));
                } else {
                    page.setTranslationX(-position * (pageWidth / 2));
                }

                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Depth is highest at the centre: position 0 gives 1, ±1 gives 0 and ±2 gives
                    // -3, so the centred card draws above its neighbours.
                    page.setTranslationZ(1f - position * position);
                }

            });

            final PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
            pageIndicatorView.setInteractiveAnimation(true);
            pageIndicatorView.setSelectedColor(ResourcesCompat.getColor(getResources(), R.color.dark_slate_blue, getTheme()));
            pageIndicatorView.setUnselectedColor(ResourcesCompat.getColor(getResources(), R.color.translucent_dark_slate_blue2,getTheme()));
            // The dot count is the real number of models, not the number of pages.
            pageIndicatorView.setCount(models.size() / LOOPS);

            //Change page indicator when scroll
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the page index back to a real model, e.g. with 7 models page 3503
                    // selects dot 3503 % 7 = 3.
                    pageIndicatorView.setSelection(position % (models.size() / LOOPS));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Create the adapter that will return a fragment for each of the
            // primary sections of the activity.
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // Starts halfway through the repeated list. Because LOOPS is even, this index is a
            // multiple of the real count (7000 / 2 = 3500 = 7 × 500), so the first model is
            // centred.
            mViewPager.setCurrentItem(models.size() / 2);

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ACTIONBAR_TITLE", R.string.test_drive);
            // The no-data screen gets the test-drive title through its bundle.
            FlowController.startActivity(this, FlowController.Activities.NO_DATA, true, bundle, false, null);
        }
    }

    /**
     * Takes an index into the repeated list, so the labels and selectedModel follow whichever copy
     * of a model is centred.
     */
    private void setCenterModelInfo(int selectedPosition) {
        modelName.setText(models.get(selectedPosition).getDisplayName());
        modelBrand.setText(models.get(selectedPosition).getBrand().getName());
        selectedModel = models.get(selectedPosition);
    }

    private void showMoreInfo() {
        FlowController.startActivity(this, FlowController.Activities.TEST_DRIVE_INFO, false, null, false, null);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount equals models.size(), so position is already in range and positionLoop
            // equals position.
            final int positionLoop = position % models.size();
            ModelCarrouselFragment fragment = ModelCarrouselFragment.newInstance();
            fragment.setModel(models.get(positionLoop));
            // Only a fragment that reports it is centred updates the labels and selectedModel.
            fragment.setOnFragmentLoaded(centred -> { if (centred) TestDriveLauncherActivity.this.setCenterModelInfo(positionLoop); });
            return fragment;
        }

        @Override
        public int getCount() {
            // An empty list gives zero pages.
            return models == null ? 0 : models.size();
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the page index as text.
            return String.valueOf(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow acts as back, and super is still called afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToTestDrive() {
        // When no user is logged in, userIsLogged opens the account gate; until a car is centred,
        // the tap does nothing.
        if (userIsLogged() && selectedModel != null) {
            new GetUserConnection(this, true,
                    response -> TestDriveLauncherActivity.this.checkUserFullLogin(response),
                    error -> TestDriveLauncherActivity.this.onErrorResponse(error)).request();
        }
    }

    /**
     * A null user response does nothing, so no screen opens.
     */
    void checkUserFullLogin(@Nullable UserResponse response) {
        if (response != null) {
            Bundle b = new Bundle();
            // selectedModel is only set by setCenterModelInfo; goToTestDrive sends nothing before.
            b.putInt("MODEL_ID", selectedModel.getMasterId());
            // FLOOR is added as the model page adds it, when the whole address chain down to the
            // floor is present.
            if (response.getAddresses() != null && response.getAddresses().getLegalAddress() != null
                    && response.getAddresses().getLegalAddress().getFloor() != null) {
                b.putString("FLOOR", response.getAddresses().getLegalAddress().getFloor());
            }
            // Opens the delivery screen with the model id, plus the floor when one was found.
            FlowController.startActivity(this, FlowController.Activities.TESTDRIVE_DELIVERY, false, b, false, null);
        }
    }
}
