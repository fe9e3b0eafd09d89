/*
 * Shows a purchase screen for one item whose id comes from the VERSION_ID intent extra, and when
 * the user taps send, posts that id as master_id through PurchaseConnection. Both the network
 * reply and any error end in a single dialog that reports success or failure and closes the screen
 * from its button. The back text, the toolbar up arrow and the dialog are the only exits.
 */
package com.ixsavan.trive.presentation.activities.purchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.purchases.PurchaseConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.purchases.SendStatus;
import com.ixsavan.trive.presentation.activities.AbstractActivity;

import java.util.Map;

public class PurchaseActivity extends AbstractActivity {

    /**
     * Id read from the VERSION_ID extra in onCreate; it stays 0 when that extra is missing, but
     * the activity is already finishing in that case.
     */
    private int masterId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        QTextView back = findViewById(R.id.back);
        QTextView send = findViewById(R.id.send);

        if (back != null) back.setOnClickListener(view -> goBack());
        if (send != null) send.setOnClickListener(view -> sendEmail());

        // Without a VERSION_ID extra there is no id to send, so the screen finishes at once.
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("VERSION_ID"))
            masterId = extras.getInt("VERSION_ID");
        else finish();
    }

    /**
     * Does nothing when userIsLogged() returns false. The id is sent as text, so masterId 42
     * becomes master_id="42". The reply goes to onPurchase and any Volley error goes to
     * onErrorResponse.
     */
    private void sendEmail() {
        if (userIsLogged()) {

            Map<String, String> params = new ArrayMap<>();
            params.put("master_id", String.valueOf(masterId));

            PurchaseConnection connection = new PurchaseConnection(this, true, params, response -> onPurchase(response), error -> onErrorResponse(error));
            connection.request();
        }

    }

    /**
     * A null response counts as a failure, the same as isSend() returning false.
     */
    void onPurchase(@Nullable SendStatus response) {
        showResultDialog(response != null && response.isSend());
    }

    @Override
    public void onErrorResponse(@NonNull VolleyError error) {
        showResultDialog(false);
    }

    private void showResultDialog(boolean status) {
        String message;
        if (status) message = LanguageLoader.getInstance().get(this, R.string.success_purchase);
        else message = LanguageLoader.getInstance().get(this, R.string.error_purchase);

        // The only button finishes the activity, so every outcome, success or error, ends the
        // purchase screen.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (DialogInterface dialogInterface, int i) -> finish()).show();

    }

    private void goBack(){
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, so unmatched items are consumed here instead of being
        // passed to the superclass.
        return true;
    }
}
