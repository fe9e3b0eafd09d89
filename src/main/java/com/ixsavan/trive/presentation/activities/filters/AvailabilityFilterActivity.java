/*
 * Picks an availability level from 0 to 3 on a vertical seek bar, with four labels that can also
 * be tapped to pick a level. The seek bar starts at the level kept in FilterStorage and is written
 * back only when backToFilterActivity runs. setUpTextAlphas dims labels according to the chosen
 * progress, and changeProgressOnTextClick maps each label to its level in reverse order.
 */
package com.ixsavan.trive.presentation.activities.filters;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.FilterStorage;
import com.ixsavan.trive.presentation.views.VerticalSeekBar;

public class AvailabilityFilterActivity extends FilterAbstractActivity {

    private VerticalSeekBar seekBar;
    private QTextView firstLevel;
    private QTextView secondLevel;
    private QTextView thirdLevel;
    private QTextView fourthLevel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters_availability);
        initViews();
        super.initCommonViews();
        // Hides the reset control, so this screen has no reset action.
        super.hideReset();
    }

    private void initViews() {
        seekBar = findViewById(R.id.seekBar);
        firstLevel = findViewById(R.id.first_level);
        secondLevel = findViewById(R.id.second_level);
        thirdLevel = findViewById(R.id.third_level);
        fourthLevel = findViewById(R.id.fourth_level);
        // line1 to line3 are inherited fields; they must be bound here along with the labels.
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        // The activity itself receives seek bar changes through the listener its parent class
        // provides.
        seekBar.setOnSeekBarChangeListener(this);
        firstLevel.setOnClickListener(v -> changeProgressOnTextClick(v));
        secondLevel.setOnClickListener(v -> changeProgressOnTextClick(v));
        thirdLevel.setOnClickListener(v -> changeProgressOnTextClick(v));
        fourthLevel.setOnClickListener(v -> changeProgressOnTextClick(v));
        // Restores the saved level so reopening the screen shows the last choice.
        seekBar.setProgress(FilterStorage.getAvailabilityFilter());
    }

    /**
     * Labels map in reverse: first_level gives 3 and third_level gives 1. Any other id, which here
     * is fourth_level, falls to the default and gives 0.
     */
    void changeProgressOnTextClick(@NonNull final View v) {
        switch (v.getId()) {
            case R.id.first_level:
                seekBar.setProgress(3);
                break;
            case R.id.second_level:
                seekBar.setProgress(2);
                break;
            case R.id.third_level:
                seekBar.setProgress(1);
                break;
            default:
                seekBar.setProgress(0);
                break;
        }
    }

    @Override
    void setUpTextAlphas(final int progress) {
        switch (progress) {
            case 1:
                firstLevel.setAlpha(1);
                secondLevel.setAlpha(1);
                thirdLevel.setAlpha(1);
                fourthLevel.setAlpha(0.2f);
                break;
            case 2:
                firstLevel.setAlpha(1);
                secondLevel.setAlpha(1);
                thirdLevel.setAlpha(0.2f);
                fourthLevel.setAlpha(0.2f);
                break;
            case 3:
                firstLevel.setAlpha(1);
                secondLevel.setAlpha(0.2f);
                thirdLevel.setAlpha(0.2f);
                fourthLevel.setAlpha(0.2f);
                break;
            default:
                firstLevel.setAlpha(1);
                secondLevel.setAlpha(1);
                thirdLevel.setAlpha(1);
                fourthLevel.setAlpha(1);
                break;
        }
    }

    @Override
    protected void backToFilterActivity() {
        // Stores the level before leaving, so the choice is kept only when the user goes back
        // through this method.
        FilterStorage.saveAvailabilityFilter(seekBar.getProgress());
        onBackPressed();
    }
}
