/*
 * Shows a swipeable carousel of models for the live video feature, then sends the user to a call
 * or waiting screen depending on availability. onCreate wires the toolbar and the two buttons,
 * then requestModels asks the server for filtered models. onResponse either opens the no-data
 * screen or repeats the list LOOPS times and builds the pager, page transformer and page indicator
 * over it. Each page fragment reports when it is centred, which fills the labels and
 * selectedModel. The discover button checks live video availability and passes selectedModel to
 * whichever screen onLiveVideoResponse or onLiveVideoErrorResponse picks from the result and the
 * login state.
 */
package com.ixsavan.trive.presentation.activities.launchers.livevideo;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rd.PageIndicatorView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.explore.FilterQueryConnection;
import com.ixsavan.trive.data.connections.livevideo.LiveVideoAvailableGetConnection;
import com.ixsavan.trive.data.storage.FilterStorage;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.explore.FilterQueryFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersQueryResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.livevideo.LiveVideoAvailableResponse;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.fragments.launchers.ModelCarrouselFragment;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.ArrayList;

public class LiveVideoLauncherActivity extends AbstractActivity {

    /**
     * Smallest scale a side page shrinks to; without this floor, a page one full width away would
     * scale to 0.
     */
    private static final float MIN_SCALE = 0.5f;
    /**
     * Number of copies of the server's model list placed end to end, so the pager seems endless in
     * both directions.
     */
    private static final int LOOPS = 1000;

    /**
     * Repeated list backing the adapter; once filled, its size is a multiple of LOOPS, and
     * dividing by LOOPS gives the number of distinct models.
     */
    private ArrayList<Model> models = new ArrayList<>();
    /**
     * Model shown under the centred page and handed to the live video screens; it stays null until
     * a fragment reports being centred.
     */
    private Model selectedModel;
    private QTextView modelBrand;
    private QTextView modelName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_video_launcher);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle(LanguageLoader.getInstance().get(this, R.string.live_video));
        }

        modelName = findViewById(R.id.model_name);
        modelBrand = findViewById(R.id.model_brand);

        QTextView moreInfo = findViewById(R.id.more_info);
        QTextView discoverMe = findViewById(R.id.discover_me);

        moreInfo.setOnClickListener(v -> showMoreInfo());
        discoverMe.setOnClickListener(v -> goToLiveVideo());

        // The request starts only after the labels and buttons are found, because its response
        // builds the pager and the page callbacks write to those labels.
        requestModels();
    }

    void requestModels() {
        // Query uses the stored price range and empty lists; the three booleans are passed as they
        // stand.
        String params = FilterQueryFactory.makeFilterQueryGetRequest(
                false,
                true,
                false,
                FilterStorage.getMinPrice(),
                FilterStorage.getMaxPrice(),
                new ArrayList<>(),
                new ArrayList<>()
        );

        // Success goes to onResponse; failures go to the inherited error handler.
        new FilterQueryConnection(
                this,
                true,
                params,
                response -> onResponse(response),
                this::onErrorResponse
        ).request();
    }

    void onResponse(@NonNull FiltersQueryResponse response) {

        // An empty or missing list opens the no-data screen with the live video title instead of
        // building the carousel.
        if (response.getModels() == null || response.getModels().size() <= 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("ACTIONBAR_TITLE", R.string.live_video);
            FlowController.startActivity(this, FlowController.Activities.NO_DATA, true, bundle, false, null);

        } else {

            // Clearing first keeps a second response from stacking onto an earlier list; with 3
            // models the loop leaves 3000 entries.
            models.clear();
            if (response.getModels() != null) {
                for (int i = 0; i < LOOPS; i++) {
                    models.addAll(response.getModels());
                }
            }

            ViewPager mViewPager = findViewById(R.id.cars);
            mViewPager.setClipToPadding(false);

            //eliminate paddings
            mViewPager.setPadding(0, 0, 0, 0);

            // Keeps up to four pages on each side attached, so the neighbours that the transformer
            // pulls into view are already built.
            mViewPager.setOffscreenPageLimit(4);
            mViewPager.setPageTransformer(true, (page, position) -> {

                int pageWidth = page.getWidth();
                // position is 0 for the centred page and ±1 for a page one width away; at 0.4 the
                // scale is 0.6, and at 1 it bottoms out at MIN_SCALE.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

                // Moving the current attached view to the center depending of the data passed
                // and multiplying float by +/- getWidth of View.
                if (position < 0) {
                    // Shifting by minus half the width per unit of position pulls neighbours
                    // towards the centre: at position 1 the page moves left by half its width and
                    // overlaps the centred page. pageWidth / 2 is integer division.
                    page.setTranslationX(-position * (pageWidth / 2));
                } else {
                    page.setTranslationX(-position * (pageWidth / 2));
                }

                // Setting scaling
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                //check if api is gte 21
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Elevation 1 − position² puts the centred page (Z 1) above its neighbours (Z
                    // 0 at ±1), so the middle page is drawn on top where they overlap.
                    page.setTranslationZ(1 - position * position);
                }
            });

            // Indicator
            PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
            pageIndicatorView.setInteractiveAnimation(true);
            pageIndicatorView.setSelectedColor(ResourcesCompat.getColor(getResources(), R.color.dark_slate_blue, getTheme()));
            pageIndicatorView.setUnselectedColor(ResourcesCompat.getColor(getResources(), R.color.translucent_dark_slate_blue2, getTheme()));
            // Sets one dot per distinct model, for example 3000 / 1000 = 3 dots.
            pageIndicatorView.setCount(models.size() / LOOPS);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    // Maps the looped page to its dot: with 3 models, page 1501 selects dot 1501 %
                    // 3 = 1.
                    pageIndicatorView.setSelection(position % (models.size() / LOOPS));
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });

            // Create the adapter that returns a fragment for each page.
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // Starting in the middle leaves about half the pages on each side. size / 2 equals N ×
            // 500, which is a multiple of N, so the start page is always a copy of the first
            // model. For example, 3000 / 2 = 1500 and 1500 % 3 = 0.
            mViewPager.setCurrentItem(models.size() / 2);

        }
    }

    /**
     * Builds one ModelCarrouselFragment per entry of models, so the repeated list gives repeated
     * pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            int positionLoop = position % models.size();
            ModelCarrouselFragment fragment = ModelCarrouselFragment.newInstance();
            fragment.setModel(models.get(positionLoop));
            // The centre labels and selectedModel follow the fragment that reports it is centred.
            // selectedModel stays null until the first fragment reports it.
            fragment.setOnFragmentLoaded(centred -> { if (centred) setCenterModelInfo(positionLoop); });

            return fragment;
        }

        @Override
        public int getCount() {
            // Show total pages.
            return models == null ? 0 : models.size();
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the page index as text.
            return String.valueOf(position);
        }
    }

    /**
     * The index points into the repeated list, so any copy of a model produces the same labels and
     * the same selectedModel.
     */
    private void setCenterModelInfo(int position) {
        modelName.setText(models.get(position).getDisplayName());
        modelBrand.setText(models.get(position).getBrand().getName());
        selectedModel = models.get(position);
    }

    private void showMoreInfo() {
        FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_INFO, false, null, false, null);
    }

    /**
     * Runs when the discover button is tapped; the availability result and the login state decide
     * the next screen.
     */
    private void goToLiveVideo(){
        new LiveVideoAvailableGetConnection(
                this,
                true,
                response -> onLiveVideoResponse(response),
                this::onLiveVideoErrorResponse
        ).request();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back, and super still runs afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onLiveVideoResponse(LiveVideoAvailableResponse liveVideoAvailableResponse) {

        boolean onTime;

        // A null response is treated the same as a response that reports no availability.
        if(liveVideoAvailableResponse != null && liveVideoAvailableResponse.isSuccess()){
            onTime = true;
        }else{
            onTime = false;
        }

        if (onTime) {
            // Only the on-time branch depends on login: logged-in users go to the call screen and
            // others to the anonymous on-time screen. Every bundle carries selectedModel, which
            // can be null if no page has reported being centred.
            if (UserStorage.isLoggedIn()) {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", selectedModel);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_CALL, false, b, false, null);
            } else {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", selectedModel);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_ONTIME, false, b, false, null);
            }
        } else {
            // Both branches open the same not-on-time screen with the same extras, marked as not
            // started from a model.
            if (UserStorage.isLoggedIn()) {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", selectedModel);
                b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, b, false, null);
            } else {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", selectedModel);
                b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, b, false, null);
            }
        }
    }

    private void onLiveVideoErrorResponse(VolleyError volleyError) {
        // The error message is tried as a response body. A parsed response that reports failure is
        // handled like a not-on-time answer. Anything else, including a null message or text that
        // fails to parse, goes to the inherited error handling.
        if (volleyError.getMessage() != null) {
            String json = volleyError.getMessage();
            Logger.log(json);
            Gson gson = new Gson();
            LiveVideoAvailableResponse liveVideoAvailableResponse = null;
            try {
                liveVideoAvailableResponse = gson.fromJson(json, LiveVideoAvailableResponse.class);
            } catch (JsonSyntaxException e) {
                // Not JSON (a network error's text, say): the generic handling below takes it.
            }
            if (liveVideoAvailableResponse != null && !liveVideoAvailableResponse.isSuccess()) {
                if (UserStorage.isLoggedIn()) {
                    Bundle b = new Bundle();
                    b.putSerializable("MODEL", selectedModel);
                    b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                    FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, b, false, null);
                } else {
                    Bundle b = new Bundle();
                    b.putSerializable("MODEL", selectedModel);
                    b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                    FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, b, false, null);
                }
            } else {
                super.onErrorResponse(volleyError);
            }
        } else {
            super.onErrorResponse(volleyError);
        }

    }
}
