/*
 * Shows a three-page swipeable info screen with a page indicator, a toolbar close icon, a back
 * button that finishes the activity and a talk button that logs a "Chat" screen view and opens the
 * Intercom messenger. Each page fragment reports through its onFragmentLoaded callback into
 * showContinueButton, which swaps between the footer and the more-options menu. The first two
 * pages always report false, and only the third forwards its own flag.
 */
package com.ixsavan.trive.presentation.activities.launchers.testdrive;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.framework.library.view.QTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.rd.PageIndicatorView;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.fragments.launchers.testdrive.AbstractTestDriveInfoFragment;
import com.ixsavan.trive.presentation.fragments.launchers.testdrive.TestDriveInfoFragment1;
import com.ixsavan.trive.presentation.fragments.launchers.testdrive.TestDriveInfoFragment2;
import com.ixsavan.trive.presentation.fragments.launchers.testdrive.TestDriveInfoFragment3;
import com.ixsavan.trive.presentation.helpers.TransitionHelper;

import io.intercom.android.sdk.Intercom;

public class TestDriveInfoActivity extends AbstractActivity {
	private QTextView footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testdrive_info);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar can return null, so the close icon and empty title are set only when
		// an action bar exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
			getSupportActionBar().setTitle("");
		}

		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		ViewPager mViewPager = findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
		// The indicator is bound to the pager after the adapter is set, so its dots follow the
		// pager's three pages.
		pageIndicatorView.setViewPager(mViewPager);

		footer = findViewById(R.id.footer);
		QTextView talk = findViewById(R.id.talk_button);
		QTextView back = findViewById(R.id.back);
		// This assigns the inherited moreOptions field; it is not declared in this class.
		moreOptions = findViewById(R.id.action_layout2);

		talk.setOnClickListener(v -> openChatActivity());

		back.setOnClickListener(v -> finish());

	}

	/**
	 * FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs only
	 * when a page's fragment does not exist there yet.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment fragment;

			// Positions 0 and 1 have their own cases; position 2, and any other value, falls to
			// the default and builds the third page.
			switch (position) {

				case 0: {
					AbstractTestDriveInfoFragment infoFragment = TestDriveInfoFragment1.newInstance();
					// The callback's value is ignored here, so loading page one always passes
					// false.
					infoFragment.setOnFragmentLoaded(o -> getOuter().showContinueButton(false));
					fragment = infoFragment;
					break;
				}

				case 1: {
					AbstractTestDriveInfoFragment infoFragment = TestDriveInfoFragment2.newInstance();
					infoFragment.setOnFragmentLoaded(o -> getOuter().showContinueButton(false));
					fragment = infoFragment;
					break;
				}
				default: {
					AbstractTestDriveInfoFragment infoFragment = TestDriveInfoFragment3.newInstance();
					// Only the third page forwards its flag, so it alone can show the more-options
					// menu and hide the footer.
					infoFragment.setOnFragmentLoaded(show -> getOuter().showContinueButton(show));
					fragment = infoFragment;
					break;
				}
			}
			return fragment;
		}

		/**
		 * This gives the callbacks the enclosing activity that owns showContinueButton.
		 */
		private TestDriveInfoActivity getOuter() {
			return TestDriveInfoActivity.this;
		}

		@Override
		public int getCount() {
			// Show 3 total pages.
			return 3;
		}

		@Override
		@NonNull
		public CharSequence getPageTitle(int position) {
			String section;
			switch (position) {
				case 0:
					section = "SECTION 1";
					break;
				case 1:
					section = "SECTION 2";
					break;
				default:
					section = "SECTION 3";
					break;
			}
			return section;
		}
	}

	/**
	 * With show false and the inherited hidden flag false, the menu is hidden and the footer
	 * revealed; with show true, the menu is shown and the footer hidden whatever hidden holds.
	 */
	void showContinueButton(boolean show) {
		if (!show) {
			if (!hidden) {
				hideMoreOptionsMenu();

				// The circular reveal runs only on Lollipop and later; older versions just set the
				// footer's visibility.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					TransitionHelper.circularRevealBottomRight(footer);
				} else {
					footer.setVisibility(View.VISIBLE);
				}


			}
		} else {
			showMoreOptionsMenu();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				TransitionHelper.circularHideBottomRight(footer);
			} else {
				// INVISIBLE keeps the footer's layout space, so the other views do not shift.
				footer.setVisibility(View.INVISIBLE);
			}


		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		int id = item.getItemId();
		// The home button carries the close icon set in onCreate and acts as back, but the item is
		// still passed to super.
		if (id == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	// Tracks the chat screen view and opens the Intercom messenger
	private void openChatActivity() {
		Application application = (Application) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.enableAdvertisingIdCollection(true);
		// The screen name is set before the hit is built and sent, so the sent view is recorded as
		// "Chat".
		mTracker.setScreenName("Chat");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		Intercom.client().displayMessenger();
	}
}
