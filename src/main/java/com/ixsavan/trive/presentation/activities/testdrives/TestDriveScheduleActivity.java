package com.ixsavan.trive.presentation.activities.testdrives;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.profile.user.GetUserConnection;
import com.ixsavan.trive.data.connections.testdrives.TestDriveTimeSlotsConnection;
import com.ixsavan.trive.domain.interfaces.OnTimeSlotSelectedListener;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.ReservationResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.TestDriveSlotResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.profile.address.Address;
import com.ixsavan.trive.domain.models.general.profile.user.User;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlot;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlotDay;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlotGap;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.adapters.pageradapters.ViewPagerAdapter;
import com.ixsavan.trive.presentation.fragments.ScheduleFragment;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.CustomViewPager;
import com.ixsavan.trive.presentation.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  Activity that shows the calendar where the user can select the schedule of the test drive.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class TestDriveScheduleActivity extends AbstractActivity {

    /**
     * Testdrive reservation that is mandatory to continue this process.
     */
    @Nullable
    ReservationResponse testDriveReservation;

    /**
     * Selected address from previous step.
     */
    @Nullable
    private Address testDriveAddress;

    /**
     * The {@link CustomViewPager} shows one {@link ScheduleFragment} per available day and the
     * slidingTabLayout shows the tabs with the names of those days.
     */
    CustomViewPager viewPager;
    SlidingTabLayout tabLayout;

    /**
     * One {@link ScheduleFragment} per available day, in the same order as the pages of the
     * {@link ViewPagerAdapter}.
     */
    List<ScheduleFragment> fragments;

    /**
     * Model number that is mandatory to continue this process in raw status.
     */
    private int modelId;

    /**
     * Time slot selected by the user to parse at the next step.
     */
    private TimeSlotGap timeSlotGap;

    /**
     * Time selected by the user until now.
     */
    private TimeSlot selectedItem;

    /**
     * Whether the user has selected a schedule and can continue to the next step.
     */
    private boolean enabled;

    /**
     * Whether the selection has to be returned as a result to the calling activity instead of
     * continuing the process.
     */
    private boolean shouldReturnValue = false;

    /**
     * Time selected by the user until now.
     */
    private String selectedSlot;

    /**
     * The full list of days in the current required test drive.
     */
    private ArrayList<TimeSlotDay> days;

    /**
     * Reference to the selected fragment by the user.
     */
    private int selectedFragment;

    /**
     * Overlay over the next action, hidden once the user has selected a slot.
     */
    View disabledFilter;

    /**
     * Button used to continue to the next step of the test drive process.
     */
    QTextView next;

    /**
     * Initial function that prepares all the UI elements.
     *
     * @param savedInstanceState default parameter for the onCreate function.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate. If any read fails (for example no extras at all),
        // the error is logged and finish() is called, but setup below still runs.
        Bundle b = getIntent().getExtras();

        try {
            testDriveReservation = (ReservationResponse) b.getSerializable("TESTDRIVE_RESERVATION");
            testDriveAddress = (Address) b.getSerializable("TESTDRIVE_ADDRESS");
            modelId = b.getInt("MODEL_ID");
            shouldReturnValue = b.getBoolean("SHOULD_RETURN_VALUE");
            selectedItem = (TimeSlot) b.getSerializable("SELECTED_TIME_SLOT");
            selectedFragment = b.getInt("SELECTED_TIME_FRAGMENT");
        } catch (Exception e) {
            Logger.log(e, this);
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drive_schedule);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle("");
        }

        viewPager = findViewById(R.id.viewpager);
        viewPager.setClipToPadding(false);
        // 140 px of padding on each side with clipping off leaves part of the neighbouring days
        // visible beside the current page.
        viewPager.setPadding(140, 0, 140, 0);

        next = findViewById(R.id.next);
        disabledFilter = findViewById(R.id.disabled_filter);
        // The next action stays locked until newSlotSelected finds a valid gap.
        enabled = false;

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToNextStep();
            }
        });

        requestTimeSlots();

        ((Application) getApplication()).setTestDriveScheduleActivity(this);
    }

    /**
     * Requests the available time slots to make a test drive.
     */
    private void requestTimeSlots() {
        // The slots are requested by the reservation's stock version. Without a reservation the
        // screen closes.
        if (testDriveReservation != null) {
            new TestDriveTimeSlotsConnection(this,
                    true,
                    testDriveReservation.getStockVersionId(),
                    new Response.Listener<TestDriveSlotResponse>() {

                        @Override
                        public void onResponse(TestDriveSlotResponse response) {
                            TestDriveScheduleActivity.this.onResponse(response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TestDriveScheduleActivity.this.onErrorResponse(error);
                        }
                    }).request();
        } else {
            finish();
        }
    }

    /**
     * Inner response to be notified when the request for the time slots has finished with success.
     * This method loads all the days and time slots usable in the screen.
     *
     * @param response . Array of fragments with the days and slots usable by the user to make the
     *                 test drive.
     */
    void onResponse(final @NonNull TestDriveSlotResponse response) {
        setupViewPager(response);
    }

    /**
     * Request the user information to confirm the correctness of the login in the application.
     */
    private void goToNextStep() {
        // Continuing needs a selected slot. Otherwise the user is told why they cannot continue.
        if (enabled) {
            new GetUserConnection(this, true,
                    new Response.Listener<UserResponse>() {
                        @Override
                        public void onResponse(UserResponse response) {
                            TestDriveScheduleActivity.this.checkUserFullLogin(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TestDriveScheduleActivity.this.onErrorResponse(error);
                        }
                    }).request();
        } else {
            showCauses();
        }
    }

    /**
     * Function that helps to determine if the login in the moment is enough to continue with the
     * process to request a test drive. If the login is not enough, this method calls the next
     * activity in the process to create the user login attributes. If the login is correct, the
     * activity calls the next step for the requesting of the test drive.
     * @param userResponse . Wrapper that indicates the user response after, if required, requesting
     *                     an update in the user full login information.
     */
    @SuppressWarnings("ConstantConditions")
    void checkUserFullLogin(@NonNull final UserResponse userResponse) {

        // Uses the same keys that onCreate reads, so a returned result can reopen this screen with
        // the slot and day restored.
        Bundle b = new Bundle();
        b.putSerializable("TESTDRIVE_RESERVATION", testDriveReservation);
        b.putSerializable("TESTDRIVE_ADDRESS", testDriveAddress);
        b.putSerializable("TESTDRIVE_TIME", timeSlotGap);
        b.putInt("MODEL_ID", modelId);
        b.putSerializable("USER", userResponse);
        b.putSerializable("SELECTED_TIME_SLOT", selectedItem);
        b.putInt("SELECTED_TIME_FRAGMENT", selectedFragment);

        // When the caller expects a result, the selection is returned and the full-login check is
        // skipped.
        if (shouldReturnValue) {
            Intent returnIntent = new Intent();
            returnIntent.putExtras(b);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else if (User.hasFullLogin(userResponse)) {
            FlowController.startActivity(TestDriveScheduleActivity.this,
                    FlowController.Activities.TESTDRIVE_SPECIALREQUESTS,
                    false,
                    b,
                    false,
                    null);
        } else {
            FlowController.startActivity(TestDriveScheduleActivity.this,
                    FlowController.Activities.FULL_SIGNUP,
                    false,
                    b,
                    false,
                    null);
        }
    }

    /**
     * Shows a dialog asking the user to select a time slot when none has been selected yet.
     */
    void showCauses() {
        // The dialog appears only when no gap has been resolved. Its button just dismisses it.
        if (timeSlotGap == null) {
            new AlertDialog.Builder(this)
                    .setMessage(LanguageLoader.getInstance().get(this, R.string.validate_slots))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Method called by {@link ScheduleFragment} to be notified that of the slot selected by the
     * user
     * @param slot . Slot selected by the user in the current fragment ({@code fragment}).
     * @param fragment . Index of selected fragment where the user has selected the slot.
     */
    void newSlotSelected(final @NonNull TimeSlot slot, final int fragment) {
        selectedItem = slot;
        selectedSlot = slot.getTitle();
        selectedFragment = fragment;

        // Only one slot may be marked across all days, so every other day's fragment clears its
        // selection.
        for (int i = 0; i < fragments.size(); i++) {
            if (i != fragment) {
                fragments.get(i).resetSelectedSlot();
            }
        }

        // Slot titles are 1-based positions within the day's gaps, so title "3" selects gaps index
        // 2 of the day at index fragment.
        int selectedTimeGap = Integer.valueOf(slot.getTitle()) - 1;
        // An index outside the day's gaps is caught here. timeSlotGap, enabled and the overlay
        // then keep their previous state.
        try {
            timeSlotGap =
                    days.get(fragment).getGaps().get(selectedTimeGap);
            // The next action is unlocked only after the gap lookup succeeds, so enabled implies
            // timeSlotGap matches the chosen slot.
            disabledFilter.setVisibility(View.GONE);
            enabled = true;
        } catch (Exception e) {
            Logger.log(e, this);
        }
    }

    /**
     * Sets the fragments according for the different days response received in the
     * {@link ScheduleFragment} for the implementation of the {@link ViewPagerAdapter}
     *
     * @param response . Object that contains the array of days and hours for those days usable for
     *                 the user when buying a car.
     */
    private void setupViewPager(final @NonNull TestDriveSlotResponse response) {
        fragments = new ArrayList<>();
        // days keeps the response order, the same order used for fragments, so a fragment index is
        // also a day index.
        days = (ArrayList) response.getDays();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        int dayCounter = 0;
        for (final TimeSlotDay day : response.getDays()) {

            // iterates over the list of times
            int counter = 0;
            // counter moves in step with the loop, so the indexed gap and timeSlotGap are the same
            // element. The display strings are set before the gaps reach the fragments.
            for (TimeSlotGap timeSlotGap : day.getGaps()) {
                String timeFrom = Common.parseTime(day.getGaps().get(counter).getFrom().getHour(),
                        day.getGaps().get(counter).getFrom().getMinute());
                String timeTo = Common.parseTime(day.getGaps().get(counter).getTo().getHour(),
                        day.getGaps().get(counter).getTo().getMinute());
                timeSlotGap.setFromString(timeFrom);
                timeSlotGap.setToString(timeTo);
                counter++;
            }

            ScheduleFragment scheduleFragment = new ScheduleFragment();
            scheduleFragment.setTimes(day.getGaps());
            scheduleFragment.setAvailability(day.getGaps());
            // Each listener gets its own copy of the day index, so a slot picked on page 2 is
            // reported with fragment 2.
            final int finalDayCounter = dayCounter;
            scheduleFragment.setOnTimeSlotSelectedListener(new OnTimeSlotSelectedListener() {

                @Override
                public void onTimeSlotSelected(Object object) {
                    TestDriveScheduleActivity.this.newSlotSelected((TimeSlot) object,
                            finalDayCounter);
                }
            });
            // The weekday label is capitalised with the Common locale, e.g. "MONDAY" becomes
            // "Monday".
            String fragmentDay = day.getDisplayWeekday().substring(0, 1).toUpperCase(
                    Common.getLocale()) +
                    day.getDisplayWeekday().substring(1).toLowerCase(Common.getLocale());
            adapter.addFragment(scheduleFragment, fragmentDay);
            fragments.add(scheduleFragment);
            dayCounter++;
        }
        // A selection passed in the extras is marked before the adapter attaches the fragments.
        // selectedFragment must be a valid day index here.
        if (selectedItem != null) {
            fragments.get(selectedFragment).setSelectedSlotTitle(selectedItem.getTitle());
        }
        viewPager.addOnPageChangeListener(new SchedulePageChangeListener());
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setDividerColors(android.R.color.transparent);
        tabLayout.setSelectedIndicatorColors(android.R.color.transparent);
        tabLayout.setBackgroundResource(android.R.color.transparent);
        tabLayout.setCustomTabView(R.layout.sliding_tab_strip, R.id.text);
        tabLayout.setViewPager(viewPager);
        // Start on the first day unless a restored selection moves the pager below.
        viewPager.setCurrentItem(0);
        // This marks the restored selection again after the pager is attached and moves to its
        // day. newSlotSelected then rebuilds timeSlotGap and unlocks the next action without a new
        // tap.
        if (selectedItem != null) {
            fragments.get(selectedFragment).setSelectedSlotTitle(selectedItem.getTitle());
            viewPager.setCurrentItem(selectedFragment);
            newSlotSelected(selectedItem, selectedFragment);
        }
    }

    /**
     * Inner implementation of a {@link ViewPager.OnPageChangeListener} that keeps the selected
     * slot marked in the fragment next to the page the user moves to.
     * @see CustomViewPager
     */
    private class SchedulePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // When the user lands on the selected day or a day next to it, the selected day's
            // fragment is told again to mark selectedSlot. selectedSlot is null until a slot has
            // been chosen.
            if (position == selectedFragment) {
                fragments.get(position).selectSlot(selectedSlot);
            }
            if (position == (selectedFragment + 1)) {
                fragments.get(position - 1).selectSlot(selectedSlot);
            }
            if (position == (selectedFragment - 1)) {
                fragments.get(position + 1).selectSlot(selectedSlot);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        // Every menu item is reported as handled. Only home has an effect.
        return true;
    }
}
