package com.ixsavan.trive.presentation.activities.launchers.livevideo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.rd.PageIndicatorView;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.fragments.launchers.livevideo.AbstractLiveVideoInfoFragment;
import com.ixsavan.trive.presentation.helpers.TransitionHelper;

import io.intercom.android.sdk.Intercom;

/**
 * How a live video call works, in three pages, opened from the live video launcher. As on the
 * test drive info screen, the last page swaps the footer hint for the chat and back actions.
 */
public class LiveVideoInfoActivity extends AbstractActivity {

    private QTextView footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }

        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setViewPager(mViewPager);

        footer = findViewById(R.id.footer);
        QTextView talk = findViewById(R.id.talk_button);
        QTextView back = findViewById(R.id.back);
        moreOptions = findViewById(R.id.action_layout2);

        footer.setText(LanguageLoader.getInstance().get(this, R.string.screens_live_video_info_footer));
        talk.setText(LanguageLoader.getInstance().get(this, R.string.screens_live_video_info_talk));
        back.setText(LanguageLoader.getInstance().get(this, R.string.screens_back));

        talk.setOnClickListener(v -> openChatActivity());
        back.setOnClickListener(v -> finish());
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            AbstractLiveVideoInfoFragment fragment = new AbstractLiveVideoInfoFragment();
            if (position < getCount() - 1) {
                // Every page but the last reveals the footer whatever its visibility change.
                fragment.setOnFragmentLoaded(o -> showContinueButton(false));
            } else {
                fragment.setOnFragmentLoaded(show -> showContinueButton(show));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Same rule as TestDriveInfoActivity: false reveals the footer and hides the actions (only
     * while they are not hidden already); true hides the footer and shows the actions.
     */
    void showContinueButton(boolean show) {
        if (!show) {
            if (!hidden) {
                hideMoreOptionsMenu();
                TransitionHelper.circularRevealBottomRight(footer);
            }
        } else {
            showMoreOptionsMenu();
            TransitionHelper.circularHideBottomRight(footer);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Tracks the chat screen view and opens the Intercom messenger
    private void openChatActivity() {
        Application application = (Application) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("Chat");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intercom.client().displayMessenger();
    }
}
