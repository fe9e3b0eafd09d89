/*
 * Renders a schedule of up to five fixed time slot rows from a list of time slot gaps and reports
 * the row the user taps. The host passes data through setTimes and setAvailability, and optionally
 * setSelectedSlotTitle or setEmptyView, before the view is created. onCreateView then binds the
 * five row layouts, hides rows that have no data, dims unavailable rows and attaches click
 * handlers only to available ones. Row N always shows the gap at position N minus 1 in the lists.
 * A tap clears every row's background, highlights the tapped row and passes a TimeSlot titled "1"
 * to "5" to the registered listener.
 */
package com.ixsavan.trive.presentation.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.interfaces.OnTimeSlotSelectedListener;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlot;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlotGap;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends Fragment {

    /**
     * Parallel lists indexed by gap position: entry i of each holds the i-th gap's start label,
     * end label and availability flag. Gaps after the fifth are stored but never shown.
     */
    private ArrayList<String> startTimes;
    private ArrayList<String> endTimes;
    private ArrayList<Boolean> availabilities;
    /**
     * Title "1" to "5" of the row to highlight when the view is next created; onCreateView applies
     * it without notifying the listener.
     */
    private String selectedSlotTitle;
    /**
     * When true, onCreateView hides the whole scroll container and leaves the row fields
     * unassigned, so row methods that dereference them must not be called.
     */
    private boolean isEmptyView = false;

    /**
     * Replaces any earlier labels with those from the given gaps. It must run before onCreateView,
     * because setSlotTimes reads these lists without a null check. Calling it after the view
     * exists changes no text until the view is recreated.
     */
    public void setTimes (@NonNull List<TimeSlotGap> timeSlotGapList) {

        if (startTimes == null) {
            startTimes = new ArrayList<>();
        }

        if (endTimes == null) {
            endTimes = new ArrayList<>();
        }

        startTimes.clear();
        endTimes.clear();

        // Gap order sets row order, so the first gap fills row 1.
        for (TimeSlotGap timeSlotGap: timeSlotGapList) {
            startTimes.add(timeSlotGap.getFromString());
            endTimes.add(timeSlotGap.getToString());
        }
    }

    /**
     * Replaces the flags with one per gap; the indexes line up with the labels from setTimes only
     * when both methods receive the same list.
     */
    public void setAvailability (@NonNull List<TimeSlotGap> timeSlotGapList) {

        if (availabilities == null) {
            availabilities = new ArrayList<>();
        }

        availabilities.clear();

        for (TimeSlotGap timeSlotGap: timeSlotGapList) {
            availabilities.add(timeSlotGap.isAvailable());
        }
    }

    /**
     * Each checkAvailabilityN returns true when the list has an entry for row N, meaning its size
     * is at least N; otherwise it hides row N. A null or empty list hides every row.
     */
    boolean checkAvailability1() {
        if (availabilities != null && !availabilities.isEmpty()) return true;
        else { slot1.setVisibility(View.GONE); return false; }
    }

    boolean checkAvailability2() {
        if (availabilities != null && availabilities.size() > 1) return true;
        else { slot2.setVisibility(View.GONE); return false; }
    }

    boolean checkAvailability3() {
        if (availabilities != null && availabilities.size() > 2) return true;
        else { slot3.setVisibility(View.GONE); return false; }
    }

    boolean checkAvailability4() {
        if (availabilities != null && availabilities.size() > 3) return true;
        else { slot4.setVisibility(View.GONE); return false; }
    }

    boolean checkAvailability5() {
        if (availabilities != null && availabilities.size() > 4) return true;
        else { slot5.setVisibility(View.GONE); return false; }
    }

    /**
     * Each setListenerN makes row N clickable when its flag is true and dims it to 20% opacity
     * otherwise. A dimmed row gets no listener, so a tap can never select it. It runs only after
     * the matching size check passes, so the index it reads exists.
     */
    void setListener1() {
        if (availabilities != null && availabilities.get(0)) {
            slot1.setOnClickListener(view -> selectSlot(view));
        } else {
            slot1.setAlpha(0.2f);
        }
    }

    void setListener2() {
        if (availabilities != null && availabilities.get(1)) {
            slot2.setOnClickListener(view -> selectSlot(view));
        } else slot2.setAlpha(0.2f);
    }

    void setListener3() {
        if (availabilities != null && availabilities.get(2)) {
            slot3.setOnClickListener(view -> selectSlot(view));
        } else slot3.setAlpha(0.2f);
    }

    void setListener4() {
        if (availabilities != null && availabilities.get(3)) {
            slot4.setOnClickListener(view -> selectSlot(view));
        } else slot4.setAlpha(0.2f);
    }

    void setListener5() {
        if (availabilities != null && availabilities.get(4)) {
            slot5.setOnClickListener(view -> selectSlot(view));
        } else slot5.setAlpha(0.2f);
    }

    /**
     * Worked example: with three gaps flagged true, false, true, rows 1 and 3 become clickable,
     * row 2 is dimmed, and rows 4 and 5 are hidden.
     */
    void setSlotVisibility() {

        if (checkAvailability1()) setListener1();
        if (checkAvailability2()) setListener2();
        if (checkAvailability3()) setListener3();
        if (checkAvailability4()) setListener4();
        if (checkAvailability5()) setListener5();

    }

    /**
     * Each checkSlotN needs both label lists to hold at least N entries, else it hides row N. This
     * pass and the availability pass only ever set rows to GONE, so a row stays visible only if it
     * passes both.
     */
    boolean checkSlot1() {
        if (!startTimes.isEmpty() && !endTimes.isEmpty()) return true;
        else { slot1.setVisibility(View.GONE); return false; }
    }

    boolean checkSlot2() {
        if (startTimes.size() > 1 && endTimes.size() > 1) return true;
        else { slot2.setVisibility(View.GONE); return false; }
    }

    boolean checkSlot3() {
        if (startTimes.size() > 2 && endTimes.size() > 2) return true;
        else { slot3.setVisibility(View.GONE); return false; }
    }

    boolean checkSlot4() {
        if (startTimes.size() > 3 && endTimes.size() > 3) return true;
        else { slot4.setVisibility(View.GONE); return false; }
    }

    boolean checkSlot5() {
        if (startTimes.size() > 4 && endTimes.size() > 4) return true;
        else { slot5.setVisibility(View.GONE); return false; }
    }

    /**
     * Row containers and their start and end labels. They are assigned only in onCreateView when
     * the view is not empty, so they are null before that.
     */
    private LinearLayout slot1, slot2, slot3, slot4, slot5;
    private QTextView slot1Start, slot1End,
    slot2Start, slot2End,
    slot3Start, slot3End,
    slot4Start, slot4End,
    slot5Start, slot5End;

    /**
     * Looks up each row's labels before the size check, so the label fields are set even for
     * hidden rows. Each row with data gets the strings at its own index.
     */
    void setSlotTimes() {

        slot1Start = slot1.findViewById(R.id.start);
        slot1End = slot1.findViewById(R.id.end);
        if (checkSlot1()) {
            setSlot1Start(startTimes.get(0));
            setSlot1End(endTimes.get(0));
        }

        slot2Start = slot2.findViewById(R.id.start);
        slot2End = slot2.findViewById(R.id.end);
        if (checkSlot2()) {
            setSlot2Start(startTimes.get(1));
            setSlot2End(endTimes.get(1));
        }

        slot3Start = slot3.findViewById(R.id.start);
        slot3End = slot3.findViewById(R.id.end);
        if (checkSlot3()) {
            setSlot3Start(startTimes.get(2));
            setSlot3End(endTimes.get(2));
        }

        slot4Start = slot4.findViewById(R.id.start);
        slot4End = slot4.findViewById(R.id.end);
        if (checkSlot4()) {
            setSlot4Start(startTimes.get(3));
            setSlot4End(endTimes.get(3));
        }

        slot5Start = slot5.findViewById(R.id.start);
        slot5End = slot5.findViewById(R.id.end);
        if (checkSlot5()) {
            setSlot5Start(startTimes.get(4));
            setSlot5End(endTimes.get(4));
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.schedule_fragment, container, false);

        NestedScrollView parent = v.findViewById(R.id.parent);

        if (isEmptyView) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);

            // The rows must be bound before setSlotVisibility, setSlotTimes and selectSlot, which
            // all dereference them.
            slot1 = v.findViewById(R.id.slot1);
            slot2 = v.findViewById(R.id.slot2);
            slot3 = v.findViewById(R.id.slot3);
            slot4 = v.findViewById(R.id.slot4);
            slot5 = v.findViewById(R.id.slot5);
            setSlotVisibility();
            setSlotTimes();
            // Restores a preselected row by its title. This path only highlights the row and does
            // not call the listener.
            if (selectedSlotTitle != null) {
                selectSlot(selectedSlotTitle);
            }
        }

        return v;
    }

    /**
     * Clears the highlight on every bound row. The null checks let it be called before the view
     * exists or in empty mode, which the selectSlot overloads do not allow.
     */
    public void resetSelectedSlot() {
        if (slot1 != null) slot1.setBackgroundResource(R.drawable.selector_schedule_off);
        if (slot2 != null) slot2.setBackgroundResource(R.drawable.selector_schedule_off);
        if (slot3 != null) slot3.setBackgroundResource(R.drawable.selector_schedule_off);
        if (slot4 != null) slot4.setBackgroundResource(R.drawable.selector_schedule_off);
        if (slot5 != null) slot5.setBackgroundResource(R.drawable.selector_schedule_off);
    }

    /**
     * Receives the TimeSlot built by the click overload of selectSlot. When it is null, taps only
     * change the highlighting.
     */
    OnTimeSlotSelectedListener<TimeSlot> onTimeSlotSelectedListener;

    public void setOnTimeSlotSelectedListener (OnTimeSlotSelectedListener<TimeSlot> onTimeSlotSelectedListener) {
        this.onTimeSlotSelectedListener = onTimeSlotSelectedListener;
    }

    /**
     * Each label setter ignores calls made before setSlotTimes has looked up that label.
     */
    public void setSlot1Start(String start) {
        if (slot1Start != null) slot1Start.setText(start);
    }

    public void setSlot1End(String end) {
        if (slot1End != null) slot1End.setText(end);
    }

    public void setSlot2Start(String start) {
        if (slot2Start != null) slot2Start.setText(start);
    }

    public void setSlot2End(String end) {
        if (slot2End != null) slot2End.setText(end);
    }

    public void setSlot3Start(String start) {
        if (slot3Start != null) slot3Start.setText(start);
    }

    public void setSlot3End(String end) {
        if (slot3End != null) slot3End.setText(end);
    }

    public void setSlot4Start(String start) {
        if (slot4Start != null) slot4Start.setText(start);
    }

    public void setSlot4End(String end) {
        if (slot4End != null) slot4End.setText(end);
    }

    public void setSlot5Start(String start) {
        if (slot5Start != null) slot5Start.setText(start);
    }

    public void setSlot5End(String end) {
        if (slot5End != null) slot5End.setText(end);
    }

    /**
     * Clears all rows, then highlights the row whose title is "1" to "5". A null title does
     * nothing, and any other title leaves every row cleared. The row fields must already be bound.
     */
    public void selectSlot (@Nullable String title) {

        if (title != null) {

            TimeSlot timeSlot = new TimeSlot();

            slot1.setBackgroundResource(R.drawable.selector_schedule_off);
            slot2.setBackgroundResource(R.drawable.selector_schedule_off);
            slot3.setBackgroundResource(R.drawable.selector_schedule_off);
            slot4.setBackgroundResource(R.drawable.selector_schedule_off);
            slot5.setBackgroundResource(R.drawable.selector_schedule_off);

            switch (title) {
                case "1":
                    slot1.setBackgroundResource(R.drawable.selector_schedule_on);
                    timeSlot.setTitle("1");
                    break;
                case "2":
                    slot2.setBackgroundResource(R.drawable.selector_schedule_on);
                    timeSlot.setTitle("2");
                    break;
                case "3":
                    slot3.setBackgroundResource(R.drawable.selector_schedule_on);
                    timeSlot.setTitle("3");
                    break;
                case "4":
                    slot4.setBackgroundResource(R.drawable.selector_schedule_on);
                    timeSlot.setTitle("4");
                    break;
                case "5":
                    slot5.setBackgroundResource(R.drawable.selector_schedule_on);
                    timeSlot.setTitle("5");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Click handler for available rows: clears all rows, highlights the one whose view id matches,
     * and sends a TimeSlot with that row's title to the listener. Only the five rows register this
     * handler, so clicks on them never reach the default branch.
     */
    void selectSlot (@NonNull View view) {

        TimeSlot timeSlot = new TimeSlot();

        slot1.setBackgroundResource(R.drawable.selector_schedule_off);
        slot2.setBackgroundResource(R.drawable.selector_schedule_off);
        slot3.setBackgroundResource(R.drawable.selector_schedule_off);
        slot4.setBackgroundResource(R.drawable.selector_schedule_off);
        slot5.setBackgroundResource(R.drawable.selector_schedule_off);

        switch (view.getId()) {
            case R.id.slot1:
                slot1.setBackgroundResource(R.drawable.selector_schedule_on);
                timeSlot.setTitle("1");
                break;
            case R.id.slot2:
                slot2.setBackgroundResource(R.drawable.selector_schedule_on);
                timeSlot.setTitle("2");
                break;
            case R.id.slot3:
                slot3.setBackgroundResource(R.drawable.selector_schedule_on);
                timeSlot.setTitle("3");
                break;
            case R.id.slot4:
                slot4.setBackgroundResource(R.drawable.selector_schedule_on);
                timeSlot.setTitle("4");
                break;
            case R.id.slot5:
                slot5.setBackgroundResource(R.drawable.selector_schedule_on);
                timeSlot.setTitle("5");
                break;
            default:
                break;
        }

        if (onTimeSlotSelectedListener != null) {
            onTimeSlotSelectedListener.onTimeSlotSelected(timeSlot);
        }
    }

    public boolean isEmptyView() {
        return isEmptyView;
    }

    /**
     * Takes effect only on the next onCreateView.
     */
    public void setEmptyView(boolean emptyView) {
        isEmptyView = emptyView;
    }

    /**
     * Takes effect on the next onCreateView; null means no row is preselected.
     */
    public void setSelectedSlotTitle(String selectedSlotTitle) {
        this.selectedSlotTitle = selectedSlotTitle;
    }

}
