/*
 * Collects an optional special-request text as one step of the test-drive booking and passes on
 * every booking value it received. onCreate reads the reservation, address, time gap, earlier
 * request text, model id, chosen slot and fragment index from the intent extras into fields, and
 * initViews binds the views and attaches the focus and text listeners. Each text change relabels
 * the button between next and skip. A tap copies the stored values plus the current text into a
 * new bundle, which either goes back to the caller as the result or opens the resume screen.
 */
package com.ixsavan.trive.presentation.activities.testdrives;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.ReservationResponse;
import com.ixsavan.trive.domain.models.general.profile.address.Address;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlot;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlotGap;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

public class TestDriveSpecialRequestsActivity extends AbstractActivity {
    
    QEditText specialRequestEditText;
    LinearLayout titleLayout;
    QTextView next;
    
    /**
     * Text restored from the extras. It only seeds the field, and goToNextStep reads the field
     * itself, so this value is not updated while typing.
     */
    private String specialRequest;
    @Nullable private Address testDriveAddress;
    @Nullable private TimeSlotGap timeSlotGap;
    private int modelId;
    @Nullable ReservationResponse testDriveReservation;
    /**
     * When true, a tap hands the values back with setResult instead of moving forward; it stays
     * false when the extra is absent.
     */
    private boolean shouldReturnValue = false;
    TimeSlot selectedItem;
    int selectedFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        
        setContentView(R.layout.activity_test_drive_special_requests);
    
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle("");
        }
    
        Bundle b = getIntent().getExtras();
        // Only the reservation and address keys are required; the other extras fall back to the
        // Bundle defaults of null, 0 or false when they are missing.
        if (b != null && b.containsKey("TESTDRIVE_RESERVATION") && b.containsKey("TESTDRIVE_ADDRESS")) {
            testDriveAddress = (Address) b.getSerializable("TESTDRIVE_ADDRESS");
            timeSlotGap = (TimeSlotGap) b.getSerializable("TESTDRIVE_TIME");
            specialRequest = b.getString("TESTDRIVE_REQUESTS");
            testDriveReservation = (ReservationResponse) b.getSerializable("TESTDRIVE_RESERVATION");
            shouldReturnValue = b.getBoolean("SHOULD_RETURN_VALUE");
            modelId = b.getInt("MODEL_ID");
            selectedItem = (TimeSlot) b.getSerializable("SELECTED_TIME_SLOT");
            selectedFragment = b.getInt("SELECTED_TIME_FRAGMENT");

        } else {
            // finish() does not end onCreate, so initViews below still runs before the activity
            // closes.
            finish();
        }

        initViews();
    
    
    }
    
    void initViews() {
        specialRequestEditText = findViewById(R.id.special_request);
        titleLayout = findViewById(R.id.title_layout);
        next = findViewById(R.id.next);

        if (specialRequestEditText != null) {
            setOnFocusChangeListeners();
            setOnTextChangeListeners();
            // The listeners are attached before this setText, so the restored text passes through
            // the watcher and the button label starts out matching it.
            specialRequestEditText.setText(specialRequest);
    
            // The click handler is only set when the field exists, and a tap is accepted whether
            // the field is empty or not.
            next.setOnClickListener(v -> goToNextStep());
        }
    }
    
    private void goToNextStep() {
        Bundle b = new Bundle();
        b.putSerializable("TESTDRIVE_RESERVATION", testDriveReservation);
        b.putSerializable("TESTDRIVE_ADDRESS", testDriveAddress);
        b.putSerializable("TESTDRIVE_TIME", timeSlotGap);
        // Sends the field's current text, so an edited or cleared request replaces the one
        // received.
        b.putString("TESTDRIVE_REQUESTS", specialRequestEditText.getText().toString());
        b.putInt("MODEL_ID", modelId);
        b.putSerializable("SELECTED_TIME_SLOT", selectedItem);
        b.putInt("SELECTED_TIME_FRAGMENT", selectedFragment);

        // The result bundle uses the same keys onCreate reads, so a caller that reopens this
        // screen with it restores the same state; otherwise the bundle starts TESTDRIVE_RESUME.
        if (shouldReturnValue) {
            Intent data = new Intent();
            data.putExtras(b);
            setResult(RESULT_OK, data);
            finish();
        } else {
            FlowController.startActivity(this, FlowController.Activities.TESTDRIVE_RESUME, false, b, false, null);
        }
    }

    private void setOnTextChangeListeners() {
        specialRequestEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    
    /**
     * Only the label changes, never the enabled state: typing "A" shows next, deleting back to
     * empty shows skip, and a lone space already counts as text.
     */
    void checkButtonEnabled() {
        String request = specialRequestEditText.getText().toString();
    
        if (request.isEmpty()) {
            setButtonEnabled(false);
        } else {
            setButtonEnabled(true);
        }
    }
    
    void setButtonEnabled(boolean enable) {
        if (enable) {
            next.setText(LanguageLoader.getInstance().get(this, R.string.next));
        } else {
            next.setText(LanguageLoader.getInstance().get(this, R.string.skip));
        }
    }
    
    void setOnFocusChangeListeners() {
        // Gaining focus draws the solid underline; losing focus restores the faint one only when
        // the field is empty, so entered text keeps the solid line.
        specialRequestEditText.setOnFocusChangeListener((v, hasFocus) -> {
            resizeLayout(hasFocus);
            if (hasFocus) {
                specialRequestEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
            } else if (specialRequestEditText.getText().toString().length() <= 0) {
                specialRequestEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_white);
            }
        });
    }
    
    /**
     * The title is hidden while the field has focus and shown again when focus leaves.
     */
    void resizeLayout(boolean hasFocus) {
        if (hasFocus) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }
}
