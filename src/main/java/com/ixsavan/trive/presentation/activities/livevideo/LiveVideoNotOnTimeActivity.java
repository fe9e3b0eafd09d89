/*
 * Shows a model whose live video is not available right now: the user can ask to be notified, and
 * if the model carries live-video links they are shown in a paged bottom sheet. onCreate reads the
 * model from the intent, wires the views and creates the sheet behavior, then calls
 * requestForVideos to build the sheet and requestForOnTime to check the schedule. A maintenance
 * response opens the unavailable screen. The notify button sends its request at once for logged-in
 * users; otherwise it waits for the signup result in onActivityResult. The static player and the
 * UserStorage full-screen flag are shared so that back and pause can leave YouTube full screen.
 */
package com.ixsavan.trive.presentation.activities.livevideo;

import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.google.android.youtube.player.YouTubePlayer;
import com.rd.PageIndicatorView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.livevideo.LiveVideoScheduleGetConnection;
import com.ixsavan.trive.data.connections.livevideo.NotifyLiveVideoAvailableConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.models.general.model.ModelDetail;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.fragments.YoutubeVideoFragment;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveVideoNotOnTimeActivity extends AbstractActivity {

   /**
    * Request code for the signup screen; onActivityResult acts only on this code.
    */
   public static final int LOGIN_REQUEST=102;
    /**
     * Static, so it outlives this instance; onBackPressed and onPause use it to drop full screen.
     */
    public static YouTubePlayer fullScreenPlayer = null;

    /**
     * Set only in requestForVideos and only when the model has a non-empty live-video list; it
     * decides between the sheet and the footer image.
     */
    private boolean hasVideos;
    private LinearLayout action;
    private ImageView  checked;
    private QTextView actionText;

    private ModelAbstract model;
    private BottomSheetBehavior mBottomSheetBehavior;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_not_ontime);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }

        try {
            // A failed cast to Model is retried as ModelDetail; if that also fails the activity
            // finishes and returns before any view reads model.
            model = (Model) getIntent().getExtras().getSerializable("MODEL");
        } catch (Exception e) {
            Logger.log(e,  this);
            try {
                model = (ModelDetail) getIntent().getExtras().getSerializable("MODEL");
            } catch (Exception e1) {
                Logger.log(e1,  this);
                finish();
                return;
            }
        }


        final View topView = findViewById(R.id.top_view);
        // Tapping the area above the sheet collapses it.
        topView.setOnClickListener(v -> {
            if (mBottomSheetBehavior != null) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        QTextView videos = findViewById(R.id.videos_text);
        String modelName = model.getBrand().getName() + " " + model.getDisplayName();
        // The watch_videos text holds an XXX placeholder, which is replaced with brand name, a
        // space, then display name.
        videos.setText(LanguageLoader.getInstance().get(this, R.string.watch_videos).replace("XXX", modelName));

        action = findViewById(R.id.action);
        actionText = findViewById(R.id.action_text);
        // The listener reads mBottomSheetBehavior only when clicked, and the field is assigned
        // later in onCreate.
        videos.setOnClickListener(v -> mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));

        actionText = findViewById(R.id.action_text);
        checked = findViewById(R.id.checked);

        action.setOnClickListener(v -> sendRequest());


        View bottomSheet = findViewById(R.id.bottom_sheet);
        // Must be assigned before requestForVideos, which sets its peek height and state.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        requestForVideos();
        requestForOnTime();
    }

    private void requestForOnTime() {
        LiveVideoScheduleGetConnection liveVideoScheduleGetConnection = new LiveVideoScheduleGetConnection(this, true, response -> {
            if (response.isMaintenance()) {
               FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_UNAVAILABLE, true, null , false, null);
            }

        }, this::onErrorResponse);
        liveVideoScheduleGetConnection.request();
    }

    private void requestForVideos() {

        // Every link in the chain is checked for null so that a model without virtual-reality
        // video data just hides the sheet.
        if (model.getVirtualReality() != null && model.getVirtualReality().getVideo() != null && model.getVirtualReality().getVideo().getLiveVideoVideos() != null && !model.getVirtualReality().getVideo().getLiveVideoVideos().isEmpty()) {
            hasVideos = true;
        }

        NestedScrollView bottomSheet = findViewById(R.id.bottom_sheet);
        ImageView treesFooter = findViewById(R.id.trees_footer);

        if (hasVideos) {

            bottomSheet.setVisibility(View.VISIBLE);

            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // densityDpi is density times 160, truncated to int, so the peek is about 210 dp. For
            // example, density 2.0 gives 320 dpi and round(210 * 2.0) = 420 px.
            final int densityDpi = (int)(displayMetrics.density * DisplayMetrics.DENSITY_DEFAULT);
            float px = Math.round(210 * (densityDpi / 160f));

            mBottomSheetBehavior.setPeekHeight((int) px);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);


            // The footer image and the sheet are shown in turn, never together.
            treesFooter.setVisibility(View.GONE);
            setupVideoPager();
        } else {
            treesFooter.setVisibility(View.VISIBLE);
            bottomSheet.setVisibility(View.GONE);
        }

    }

    private void setupVideoPager() {

        ArrayList<String> videos= new ArrayList<>();

        for (String video : model.getVirtualReality().getVideo().getLiveVideoVideos()) {
            // Keeps only the "v" query value of each link, so a watch URL ending in ?v=abc gives
            // abc; a link without v adds null.
            videos.add((new UrlQuerySanitizer(video)).getValue("v"));
        }

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), videos);
        ViewPager mViewPager = findViewById(R.id.container);
        // ViewPager raises limits below 1 to 1, so the page beside the current one is still kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setViewPager(mViewPager);
    }

    private void sendRequest() {
        if (UserStorage.isLoggedIn()) {
            sendNotifyMe();
        } else {

            // Users who are not logged in are sent to log in with this flag; the notify request
            // goes out when they come back signed in (onActivityResult).
            Bundle bundle = new Bundle();
            bundle.putBoolean("LIVE_VIDEO_NOTONTIME", true);
            FlowController.startActivityForResult(this, FlowController.Activities.SIGNUP, LOGIN_REQUEST, bundle, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed signup sends nothing, and the button stays active for another try.
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            sendNotifyMe();
        }
    }

    /**
     * Sends the model master id; on success the button shows the done text, the check mark and the
     * scheduled background, and its listener becomes a no-op so the request is not sent again.
     */
    private void sendNotifyMe() {
        Map<String, String> params = new HashMap<>();
        params.put("model_master_id", String.valueOf(model.getMasterId()));
        NotifyLiveVideoAvailableConnection notifyLiveVideoAvailableConnection = new NotifyLiveVideoAvailableConnection(this, true, params,
                response -> {
                    actionText.setText(R.string.live_video_not_ontime_action_done);
                    checked.setVisibility(View.VISIBLE);
                    action.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_schedule_on, getTheme()));
                    action.setOnClickListener(v -> {});
                },
                this::onErrorResponse
        );
        notifyLiveVideoAvailableConnection.request();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home button carries the close icon and finishes the screen; the item is still passed
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back first leaves YouTube full screen, then collapses an expanded sheet, and only after
        // that leaves the activity.
        if (UserStorage.isYoutubeFullScreen()) {
            if (fullScreenPlayer != null) {
                fullScreenPlayer.setFullscreen(false);
            }
            UserStorage.saveYoutubeFullScreen(false);
        } else {
            if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                super.onBackPressed();
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from the player is logged, so onPause still goes on to clear the flag.
        try {
            if (fullScreenPlayer != null) {
                fullScreenPlayer.setFullscreen(false);
            }
        } catch (Exception e) {
            Logger.log(e,  this);
        }
        // Cleared so that the next back press is not taken as leaving full screen.
        UserStorage.saveYoutubeFullScreen(false);
    }

    /**
     * Creates a new YoutubeVideoFragment for each page, passing the extracted video id under
     * "url"; the state adapter can drop and rebuild pages as the user swipes.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> videos = new ArrayList<>();

        private SectionsPagerAdapter(FragmentManager fm, List<String> videos) {
            super(fm);
            this.videos = videos;
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            bundle.putString("url", videos.get(position));

            YoutubeVideoFragment fragment = YoutubeVideoFragment.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        }


        @Override
        public int getCount() {
            return videos.size();
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            // The title is just the page index as text, e.g. "0" for the first video.
            return String.valueOf(position);
        }
    }

    /**
     * Stores the player in the static field that onBackPressed and onPause use to leave full
     * screen.
     */
    public static void setFullScreenPlayer(YouTubePlayer fullScreenPlayer) {
        LiveVideoNotOnTimeActivity  .fullScreenPlayer = fullScreenPlayer;
    }
}
