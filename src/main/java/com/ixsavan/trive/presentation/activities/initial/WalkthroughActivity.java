/*
 * Runs the first-use introduction as a pager with a fixed page count and a dot indicator bound to
 * that pager. Skip and next labels come from the dictionary. Next moves forward one page at a time
 * until the final index, then takes the same exit as skip.
 */
package com.ixsavan.trive.presentation.activities.initial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.rd.PageIndicatorView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.fragments.walkthrough.AbstractWalkthroughFragment;

/**
 * First-use introduction: swipeable pages, "skip" to leave at once and "next" to move on; next on
 * the last page leaves too. Leaving goes through loadConfigurationData, which clears first use.
 */
public class WalkthroughActivity extends AbstractActivity {

    /**
     * Shared by the adapter's getCount and showNextPage. Changing it changes both how many pages
     * exist and where next stops moving forward.
     */
    private static final int PAGES = 3;

    /**
     * Kept as a field so the next handler can read and move the current page after onCreate.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);

        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setViewPager(viewPager);

        QTextView skip = findViewById(R.id.skip);
        QTextView next = findViewById(R.id.next);
        skip.setText(LanguageLoader.getInstance().get(this, R.string.skip));
        next.setText(LanguageLoader.getInstance().get(this, R.string.next));

        skip.setOnClickListener(v -> loadConfigurationData());
        next.setOnClickListener(v -> showNextPage());
    }

    private void showNextPage() {
        int current = viewPager.getCurrentItem();
        // With 3 pages the indices are 0 to 2. Next on page 0 or 1 moves to 1 or 2, while on page
        // 2 (PAGES - 1) it leaves instead of moving.
        if (current < PAGES - 1) {
            viewPager.setCurrentItem(current + 1);
        } else {
            loadConfigurationData();
        }
    }

    private static class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // No position or arguments reach the fragment, so every page is built the same way.
            // FragmentPagerAdapter calls this only when it has no fragment for that position yet.
            return new AbstractWalkthroughFragment();
        }

        @Override
        public int getCount() {
            return PAGES;
        }
    }
}
