/*
 * Base class for the filter screens. It creates the shared item list, sets the toolbar as the
 * action bar, and wires the optional reset and see-cars buttons. It also listens to a seek bar to
 * restyle text and divider lines. Subclasses call initCommonViews after setContentView, override
 * setUpTextAlphas and backToFilterActivity as hooks, and may fill list and adapter so that
 * resetToAll can clear their selections. Back press and the toolbar home button both close through
 * closeActivity.
 */
package com.ixsavan.trive.presentation.activities.filters;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.filter.FilterListItem;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.adapters.FilterAdapter;

import java.util.ArrayList;

public abstract class FilterAbstractActivity extends AbstractActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Created in onCreate before the subclass loads its layout, so subclasses can add to it
     * straight away.
     */
    protected ArrayList<FilterListItem> list;
    protected FilterAdapter adapter;
    /**
     * Subclasses assign these. They stay null on screens without divider lines, and
     * setUpLineAlphas then skips its work.
     */
    protected View line1;
    protected View line2;
    protected View line3;

    /**
     * Null until initCommonViews runs, and also null when the layout has no reset view.
     */
    private QTextView reset;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both hooks receive the raw progress, whether the user moved the bar or setProgress did.
        setUpTextAlphas(progress);
        setUpLineAlphas(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The default does nothing. Screens with labelled levels override it.
     */
    void setUpTextAlphas(int progress){

    }

    void setUpLineAlphas(int progress){
        // If any one of the three lines is missing, none of them is touched.
        if (line1!=null && line2!=null && line3!=null){
            // For example, progress 2 keeps line1 opaque and dims line2 and line3. Any value
            // outside 1 to 3 shows all three lines opaque.
            switch (progress){
                case 1: {
                    line1.setAlpha(1f);
                    line2.setAlpha(1f);
                    line3.setAlpha(0.2f);
                    break;
                }
                case 2: {
                    line1.setAlpha(1f);
                    line2.setAlpha(0.2f);
                    line3.setAlpha(0.2f);
                    break;
                }
                case 3: {
                    line1.setAlpha(0.2f);
                    line2.setAlpha(0.2f);
                    line3.setAlpha(0.2f);
                    break;
                }
                default:{
                    line1.setAlpha(1f);
                    line2.setAlpha(1f);
                    line3.setAlpha(1f);
                    break;
                }
            }
        }
    }

    protected void initCommonViews(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        reset = findViewById(R.id.reset);
        // Reset and see-cars are only wired when the current layout contains them.
        if (reset!=null){
            reset.setOnClickListener(view -> resetToAll());
        }
        QTextView seeCars = findViewById(R.id.see_cars);
        if(seeCars!=null){
            seeCars.setOnClickListener(view -> backToFilterActivity());
        }

    }

    /**
     * Callers must run initCommonViews first, and the layout must contain the reset view, or reset
     * is null here.
     */
    protected void hideReset(){
        reset.setVisibility(View.GONE);
    }

    /**
     * The default does nothing, so a see-cars tap on a screen that does not override this neither
     * saves nor closes.
     */
    protected void backToFilterActivity(){

    }

    private void closeActivity(){
        // finishAfterTransition is available from API 21; older versions use a plain finish.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            finishAfterTransition();
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    protected void resetToAll(){
        // Clears every item in list, including non-category rows such as headers, then refreshes
        // the adapter if one exists.
        for (FilterListItem i : list){
            i.setSelected(false);
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home button closes the screen, and the item is still passed on to super, whose
        // result is returned.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
