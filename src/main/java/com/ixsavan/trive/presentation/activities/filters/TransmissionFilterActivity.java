/*
 * Lets the user keep manual, automatic or both transmissions selected by tapping two rows, with a
 * deselected row dimmed to 0.2. Both options start selected on every open, because no stored value
 * is read here. Each toggle refuses to deselect its option while the other option is already off,
 * so at least one always stays on. Confirming through see-cars saves the choice as codes, 0 for
 * manual and 1 for automatic.
 */
package com.ixsavan.trive.presentation.activities.filters;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.FilterStorage;

import java.util.ArrayList;

public class TransmissionFilterActivity extends FilterAbstractActivity {

    /**
     * These two flags are the only selection state. The view alphas are kept in step by the toggle
     * methods.
     */
    private boolean isAutomaticSelected = true;
    private boolean isManualSelected = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters_transmission);
        initViews();
        super.initCommonViews();
        super.hideReset();
    }

    private void initViews(){
        RelativeLayout manual = findViewById(R.id.manual);
        if(manual!=null){
            // Both rows share one handler.
            manual.setOnClickListener(view -> toggleTransmissionSelection(view));
        }
        RelativeLayout automatic = findViewById(R.id.automatic);
        if(automatic!=null){
            automatic.setOnClickListener(view -> toggleTransmissionSelection(view));
        }
    }

    void toggleTransmissionSelection(@NonNull View v){
        // Any id other than automatic toggles manual.
        if(v.getId()==R.id.automatic){ toggleAutomatic(); }else{ toggleManual(); }
    }

    void toggleAutomatic(){
        ImageView automaticImg = findViewById(R.id.automatic_image);
        QTextView automaticTxt = findViewById(R.id.automatic_text);
        // A selected option is turned off only while manual is still on. For example, if manual is
        // already off, tapping automatic changes nothing.
        if(isAutomaticSelected){
            if(isManualSelected){
                automaticImg.setAlpha(0.2f);
                automaticTxt.setAlpha(0.2f);
                isAutomaticSelected = false;
            }
        }else{
            automaticImg.setAlpha(1f);
            automaticTxt.setAlpha(1f);
            isAutomaticSelected = true;
        }
    }

    void toggleManual(){
        ImageView manualImg = findViewById(R.id.manual_image);
        QTextView manualTxt = findViewById(R.id.manual_text);
        // This mirrors toggleAutomatic: manual can only be turned off while automatic is still
        // selected.
        if(isManualSelected){
            if(isAutomaticSelected){
                manualImg.setAlpha(0.2f);
                manualTxt.setAlpha(0.2f);
                isManualSelected = false;
            }
        }else{
            manualImg.setAlpha(1f);
            manualTxt.setAlpha(1f);
            isManualSelected = true;
        }
    }

    @Override
    protected void backToFilterActivity(){
        saveTransmissionFilter();
        onBackPressed();
    }

    private void saveTransmissionFilter(){
        // Manual is added before automatic. Because one option always stays selected, the list is
        // never empty.
        ArrayList<Integer> transmissions = new ArrayList<>();
        if(isManualSelected){
            transmissions.add(0);
        }
        if(isAutomaticSelected){
            transmissions.add(1);
        }
        FilterStorage.saveTransmissionFilter(transmissions);
    }

}
