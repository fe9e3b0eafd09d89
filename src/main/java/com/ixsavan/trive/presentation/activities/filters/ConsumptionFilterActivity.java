/*
 * Shows a four-level consumption filter on a vertical seek bar whose progress is treated as 0 to
 * 3. It restores the stored level from FilterStorage and writes it back when the user confirms.
 * Tapping a level's row moves the bar, and every progress change returns here through the parent's
 * onProgressChanged. That callback calls setUpTextAlphas in this class and the parent's
 * setUpLineAlphas for the three divider lines. The bar, its listener and the lines must all be set
 * up before the stored progress is applied, so that any change this causes restyles the rows.
 */
package com.ixsavan.trive.presentation.activities.filters;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.FilterStorage;
import com.ixsavan.trive.presentation.views.VerticalSeekBar;

public class ConsumptionFilterActivity extends FilterAbstractActivity {

    /**
     * Row titles from top to bottom. A row stays fully opaque when it is the selected level or
     * lies above it, and rows below are dimmed to 0.2.
     */
    private QTextView firstLevel;
    private QTextView secondLevel;
    private QTextView thirdLevel;
    private QTextView fourthLevel;

    private QTextView firstLevelSubtitle;
    private QTextView secondLevelSubtitle;
    private QTextView thirdLevelSubtitle;
    private QTextView fourthLevelSubtitle;

    /**
     * Progress maps to the rows in reverse: 3 is the first row and 0 is the fourth.
     */
    private VerticalSeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_filters_consumption);
        initViews();
        super.initCommonViews();
        // This has to follow initCommonViews, which is where the reset view is looked up; before
        // that call the field is still null.
        super.hideReset();
    }

    private void initViews(){
        seekBar = findViewById(R.id.seekBar);
        firstLevel = findViewById(R.id.first_level_title);
        secondLevel = findViewById(R.id.second_level_title);
        thirdLevel = findViewById(R.id.third_level_title);
        fourthLevel = findViewById(R.id.fourth_level_title);
        firstLevelSubtitle = findViewById(R.id.first_level_subtitle);
        secondLevelSubtitle = findViewById(R.id.second_level_subtitle);
        thirdLevelSubtitle = findViewById(R.id.third_level_subtitle);
        fourthLevelSubtitle = findViewById(R.id.fourth_level_subtitle);

        LinearLayout firstLevelLayout = findViewById(R.id.first_level_layout);
        LinearLayout secondLevelLayout = findViewById(R.id.second_level_layout);
        LinearLayout thirdLevelLayout = findViewById(R.id.third_level_layout);
        LinearLayout fourthLevelLayout = findViewById(R.id.fourth_level_layout);
        // These fill the parent's divider fields. setUpLineAlphas does nothing unless all three
        // are non-null, so they are assigned before the stored progress is applied below.
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        seekBar.setOnSeekBarChangeListener(this);

        // All four rows share one handler, which picks the target progress from the clicked view's
        // id.
        firstLevelLayout.setOnClickListener(view -> changeProgressOnTextClick(view));
        secondLevelLayout.setOnClickListener(view -> changeProgressOnTextClick(view));
        thirdLevelLayout.setOnClickListener(view -> changeProgressOnTextClick(view));
        fourthLevelLayout.setOnClickListener(view -> changeProgressOnTextClick(view));

        // Applied last, once the listener and all views exist, so a change made by this call
        // updates both the text and the line alphas.
        seekBar.setProgress(FilterStorage.getConsumptionFilter());
    }

    /**
     * Tapping a row sets the progress that keeps exactly that row and the rows above it opaque:
     * first gives 3, second 2, third 1, fourth 0. The listener then restyles the screen.
     */
    void changeProgressOnTextClick(@NonNull View v){
        switch (v.getId()){
            case R.id.second_level_layout : {
                seekBar.setProgress(2);
                break;
            }
            case R.id.third_level_layout : {
                seekBar.setProgress(1);
                break;
            }
            case R.id.first_level_layout :{
                seekBar.setProgress(3);
                break;
            }
            // The default label sits before the fourth case and falls into it, so an unknown id
            // also gives progress 0.
            default:
            case R.id.fourth_level_layout: {
                seekBar.setProgress(0);
                break;
            }
        }
    }

    /**
     * At progress 0 every row is shown at full alpha.
     */
    void setTextAlphaProgress0(){
        firstLevel.setAlpha(1);
        secondLevel.setAlpha(1);
        thirdLevel.setAlpha(1);
        fourthLevel.setAlpha(1);
        firstLevelSubtitle.setAlpha(1);
        secondLevelSubtitle.setAlpha(1);
        thirdLevelSubtitle.setAlpha(1);
        fourthLevelSubtitle.setAlpha(1);
    }

    /**
     * At progress 1 only the fourth row's title and subtitle are dimmed.
     */
    void setTextAlphaProgress1(){
        firstLevel.setAlpha(1);
        secondLevel.setAlpha(1);
        thirdLevel.setAlpha(1);
        fourthLevel.setAlpha(0.2f);
        firstLevelSubtitle.setAlpha(1);
        secondLevelSubtitle.setAlpha(1);
        thirdLevelSubtitle.setAlpha(1);
        fourthLevelSubtitle.setAlpha(0.2f);
    }

    void setTextAlphaProgress2(){
        firstLevel.setAlpha(1);
        secondLevel.setAlpha(1);
        thirdLevel.setAlpha(0.2f);
        fourthLevel.setAlpha(0.2f);
        firstLevelSubtitle.setAlpha(1);
        secondLevelSubtitle.setAlpha(1);
        thirdLevelSubtitle.setAlpha(0.2f);
        fourthLevelSubtitle.setAlpha(0.2f);
    }

    /**
     * At progress 3 only the first row stays opaque.
     */
    void setTextAlphaProgress3(){
        firstLevel.setAlpha(1);
        secondLevel.setAlpha(0.2f);
        thirdLevel.setAlpha(0.2f);
        fourthLevel.setAlpha(0.2f);
        firstLevelSubtitle.setAlpha(1);
        secondLevelSubtitle.setAlpha(0.2f);
        thirdLevelSubtitle.setAlpha(0.2f);
        fourthLevelSubtitle.setAlpha(0.2f);
    }

    @Override
    void setUpTextAlphas(int progress){
        // Any value other than 1 to 3 falls through the default label into case 0 and shows every
        // row opaque.
        switch (progress){
            default:
            case 0:{
                setTextAlphaProgress0();
                break;
            }
            case 1:{
                setTextAlphaProgress1();
                break;
            }
            case 2:{
                setTextAlphaProgress2();
                break;
            }
            case 3:{
                setTextAlphaProgress3();
                break;
            }
        }
    }

    @Override
    protected void backToFilterActivity(){
        // The progress is saved only on this see-cars path. Back press and the toolbar home button
        // close the screen without saving.
        FilterStorage.saveConsumptionFilter(seekBar.getProgress());
        onBackPressed();
    }
}
