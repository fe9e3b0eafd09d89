/*
 * Shows a summary of a test-drive booking, lets the user edit each part, and submits it once the
 * terms box is checked. onCreate reads the reservation, address, time gap, requests, model id and
 * chosen slot from the intent extras, then initViews shows the summary and wires the listeners.
 * Each summary row opens an editor for a result. onActivityResult writes the returned value back
 * into the matching field and calls initViews again to redraw. Next sends a PATCH through
 * TestDrivePatchConnection; on success an analytics event is sent and the booked screen opens.
 */
package com.ixsavan.trive.presentation.activities.testdrives;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QCheckBox;
import com.framework.library.view.QTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.testdrives.TestDrivePatchConnection;
import com.ixsavan.trive.domain.models.connection.requests.testdrives.TestDriveReservationPatchFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.ReservationResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.TestDriveSlotResponse;
import com.ixsavan.trive.domain.models.general.profile.address.Address;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlot;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlotGap;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.Map;

public class TestDriveResumeActivity extends AbstractActivity {

    /**
     * Request codes for the three editors; onActivityResult switches on them, so each must stay
     * distinct.
     */
    private static final int ADDRESS = 0;
    private static final int TIME = 1;
    private static final int SPECIAL = 2;

    LinearLayout addressLayout;
    LinearLayout timeLayout;
    LinearLayout specialRequestLayout;

    QTextView seeTerms;
    QCheckBox terms;
    View disabledFilter;
    QTextView next;

    QTextView deliveryAddress;
    QTextView dayTime;
    QTextView requests;

    /**
     * The booking parts are null until read from extras or returned by an editor; initViews and
     * sendTestDriveRequest check them before use.
     */
    @Nullable
    private Address testDriveAddress;
    @Nullable
    private TimeSlotGap timeSlotGap;
    @Nullable
    private String specialRequest;

    @Nullable
    ReservationResponse testDriveReservation;

    private int modelId;
    /**
     * Mirrors the terms checkbox; it starts false, so Next does nothing until the box is checked.
     */
    private boolean enabled;

    /**
     * The slot and fragment index are carried to the schedule editor and copied back from its
     * result, without being read here.
     */
    TimeSlot selectedItem;
    int selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drive_resume);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle("");
        }

        Bundle b = getIntent().getExtras();
        // Only the reservation and the address are required. When either is missing, finish() is
        // called, but onCreate keeps going, so initViews still runs and its null checks skip all
        // wiring.
        if (b != null && b.containsKey("TESTDRIVE_RESERVATION") && b.containsKey("TESTDRIVE_ADDRESS")){
            testDriveReservation = (ReservationResponse) b.getSerializable("TESTDRIVE_RESERVATION");
            testDriveAddress = (Address) b.getSerializable("TESTDRIVE_ADDRESS");
            // No containsKey check here; a missing key makes getSerializable return null, and
            // initViews then shows no summary.
            timeSlotGap = (TimeSlotGap) b.getSerializable("TESTDRIVE_TIME");
            if (b.containsKey("TESTDRIVE_REQUESTS")) {
                specialRequest = b.getString("TESTDRIVE_REQUESTS");
            }
            // getInt returns 0 when MODEL_ID is absent.
            modelId = b.getInt("MODEL_ID");
            selectedItem = (TimeSlot) b.getSerializable("SELECTED_TIME_SLOT");
            selectedFragment = b.getInt("SELECTED_TIME_FRAGMENT");
        } else {
            finish();
        }

        super.applyToolbarAlpha();
        initViews();
    }

    /**
     * Called from onCreate and after every editor result, so it must be safe to repeat: it looks
     * the views up again and replaces the listeners instead of adding to them.
     */
    void initViews() {
        seeTerms = findViewById(R.id.terms);
        terms = findViewById(R.id.terms_check);
        disabledFilter = findViewById(R.id.disabled_filter);
        next = findViewById(R.id.next);

        specialRequestLayout = findViewById(R.id.special_request_layout);
        addressLayout = findViewById(R.id.data_address);
        timeLayout = findViewById(R.id.data_time);

        deliveryAddress = findViewById(R.id.delivery_address);
        dayTime = findViewById(R.id.day_time);
        requests = findViewById(R.id.requests);

        // The summary is only filled and made interactive when both the address and the time gap
        // exist; otherwise the layout stays as inflated.
        if (this.testDriveAddress != null) {
            String address = this.testDriveAddress.getLine() + ", " + this.testDriveAddress.getStreetNumber() + ", " + this.testDriveAddress.getPostalCode();
            if (this.timeSlotGap != null) {
                // Builds the user-facing date, then the localized "from" and "to" words, each
                // before a parsed time followed by "h".
                String day = Common.convertTimeDateToUser(this.timeSlotGap.getDay(), this) + ", " +
                        LanguageLoader.getInstance().get(this, R.string.from) + " " +
                        Common.parseTime(this.timeSlotGap.getFrom().getHour(), this.timeSlotGap.getFrom().getMinute()) + "h " +
                        LanguageLoader.getInstance().get(this, R.string.to) + " " +
                        Common.parseTime(this.timeSlotGap.getTo().getHour(), this.timeSlotGap.getTo().getMinute()) + "h";

                // Show logic
                deliveryAddress.setText(address);
                dayTime.setText(day);
                // A null or empty request hides the whole request row instead of showing a blank
                // value.
                if (this.specialRequest != null && !this.specialRequest.isEmpty()) {
                    requests.setText(this.specialRequest);
                } else {
                    specialRequestLayout.setVisibility(View.GONE);
                }
                // End of show logic

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The two-argument fromHtml needs API 24 (N); older devices use the
                    // one-argument form.
                    seeTerms.setText(Html.fromHtml(getString(R.string.accept_terms2), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    seeTerms.setText(Html.fromHtml(getString(R.string.accept_terms2)));
                }

                seeTerms.setOnClickListener(view -> {
                     showTerms();
                });
                terms.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    setNextEnabled(isChecked);
                });
                next.setOnClickListener(view -> {
                    sendTestDriveRequest();
                });

                // Sets an opaque background (alpha 255) on the root after applyToolbarAlpha has
                // run.
                RelativeLayout parent = findViewById(R.id.parent);
                parent.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.dark_slate_blue, getTheme()));
                parent.getBackground().setAlpha(255);

                addressLayout.setOnClickListener(view -> {
                    openEditAddress();
                });
                timeLayout.setOnClickListener(view -> {
                    openEditTime();
                });
                specialRequestLayout.setOnClickListener(view -> {
                    openEditSpecialRequest();
                });
            }
        }
    }

    /**
     * Sends the booking only when the address, time gap and reservation are all present and the
     * terms are accepted; otherwise the tap is ignored without feedback.
     */
    private void sendTestDriveRequest() {
        if (timeSlotGap != null && testDriveAddress != null && testDriveReservation != null && enabled) {
            // Times go to the server as seconds since midnight, for example 10:30 becomes 10 ×
            // 3600 + 30 × 60 = 37800. A null or empty floor is sent as "0".
            Map<String, String> params = TestDriveReservationPatchFactory
                    .makeTestDriveReservationPatchRequest(
                            specialRequest,
                            Common.convertTimeDateToServer(timeSlotGap.getDay()),
                            timeSlotGap.getFrom().getSecondOfDay(),
                            timeSlotGap.getTo().getSecondOfDay(),
                            testDriveAddress.getLine(),
                            testDriveAddress.getStreetNumber(),
                            testDriveAddress.getPostalCode(),
                            testDriveAddress.getFloor() != null && testDriveAddress.getFloor().length() > 0
                                    ? testDriveAddress.getFloor() : "0");

            // The PATCH targets the existing reservation by its id; the two lambdas pass the
            // outcome to onResponse or onErrorResponse.
            TestDrivePatchConnection connection = new TestDrivePatchConnection(this,
                    false,
                    testDriveReservation.getId(),
                    params,
                    response -> {
                        onResponse(response);
                    },
                    error -> {
                        onErrorResponse(error);
                    });
            connection.request();
        }
    }

    /**
     * Gets the tracker lazily from the Application and turns on advertising-id collection the
     * first time. The label is the reservation id, or an empty string when there is no
     * reservation.
     */
    void onResponse(TestDriveSlotResponse response) {
        if (mTracker == null) {
            Application application = (Application) getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.enableAdvertisingIdCollection(true);
        }

        if (mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Test Drive")
                    .setAction("Test Drive Request from Android")
                    .setLabel(testDriveReservation == null ? "" : String.valueOf(testDriveReservation.getId()))
                    .build());
        }

        // Navigation happens after the event is handed to the tracker, whether or not a tracker
        // was obtained.
        goToNextStep();
    }

    private void goToNextStep() {
        FlowController.startActivity(this, FlowController.Activities.TESTDRIVE_BOOKED, true, null, true, null);
    }

    /**
     * The disabled filter is an overlay that is shown while the terms are unchecked; the enabled
     * flag is what actually gates sending.
     */
    private void setNextEnabled(boolean isChecked) {
        if (isChecked) {
            disabledFilter.setVisibility(View.GONE);
            enabled = true;
        } else {
            disabledFilter.setVisibility(View.VISIBLE);
            enabled = false;
        }
    }

    private void showTerms() {
        FlowController.startActivity(this, FlowController.Activities.TERMS, false, null, false, null);
    }

    /**
     * This dereferences testDriveAddress without a check; the row listener is only set by
     * initViews when the address is non-null.
     */
    private void openEditAddress() {
        Bundle b = new Bundle();
        b.putSerializable("TESTDRIVE_ADDRESS", this.testDriveAddress);
        b.putString("FLOOR", this.testDriveAddress.getFloor());
        b.putInt("MODEL_ID", modelId);
        b.putBoolean("SHOULD_RETURN_VALUE", true);
        FlowController.startActivityForResult(this, FlowController.Activities.TESTDRIVE_DELIVERY, ADDRESS, b, null);
    }

    /**
     * Passes the reservation, address and previous slot selection so the schedule editor returns a
     * new TIME result.
     */
    private void openEditTime() {
        Bundle b = new Bundle();
        b.putSerializable("TESTDRIVE_RESERVATION", this.testDriveReservation);
        b.putSerializable("TESTDRIVE_ADDRESS", this.testDriveAddress);
        b.putInt("MODEL_ID", modelId);
        b.putBoolean("SHOULD_RETURN_VALUE", true);
        b.putSerializable("SELECTED_TIME_SLOT", this.selectedItem);
        b.putInt("SELECTED_TIME_FRAGMENT", this.selectedFragment);
        FlowController.startActivityForResult(this, FlowController.Activities.TESTDRIVE_SCHEDULE, TIME, b, null);
    }

    /**
     * Passes the full booking state plus the current request text; the editor returns the new text
     * under TESTDRIVE_REQUESTS.
     */
    private void openEditSpecialRequest() {
        Bundle b = new Bundle();
        b.putSerializable("TESTDRIVE_RESERVATION", this.testDriveReservation);
        b.putSerializable("TESTDRIVE_ADDRESS", this.testDriveAddress);
        b.putSerializable("TESTDRIVE_TIME", this.timeSlotGap);
        b.putInt("MODEL_ID", modelId);
        b.putBoolean("SHOULD_RETURN_VALUE", true);
        b.putString("TESTDRIVE_REQUESTS", this.specialRequest);
        FlowController.startActivityForResult(this, FlowController.Activities.TESTDRIVE_SPECIALREQUESTS, SPECIAL, b, null);
    }

    /**
     * Results other than RESULT_OK, such as a cancelled editor, leave everything unchanged. For an
     * accepted result, the request code picks which field to overwrite, a missing key keeps the
     * old value, and initViews redraws the summary from the updated fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                switch (requestCode) {
                    case ADDRESS:
                        if (b.containsKey("TESTDRIVE_ADDRESS")) {
                            this.testDriveAddress = (Address) b.getSerializable("TESTDRIVE_ADDRESS");
                        }
                        break;
                    case TIME:
                        // The new slot and fragment index are stored only when a new time gap
                        // comes back, so the three values stay consistent.
                        if (b.containsKey("TESTDRIVE_TIME")) {
                            this.timeSlotGap = (TimeSlotGap) b.getSerializable("TESTDRIVE_TIME");
                            this.selectedItem = (TimeSlot) b.getSerializable("SELECTED_TIME_SLOT");
                            this.selectedFragment = b.getInt("SELECTED_TIME_FRAGMENT");
                        }
                        break;
                    case SPECIAL:
                        if (b.containsKey("TESTDRIVE_REQUESTS")) {
                            this.specialRequest = b.getString("TESTDRIVE_REQUESTS");
                        }
                        break;
                }
                // Reload UI
                initViews();
            }
        }
    }
}
