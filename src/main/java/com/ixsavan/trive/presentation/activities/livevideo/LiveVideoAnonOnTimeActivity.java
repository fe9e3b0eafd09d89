/*
 * Shows anonymous users that a live video call is available now for one car model, and offers them
 * the choice to register or log in. It reads the model from the intent's "MODEL" extra and puts
 * the model's brand and display name into the screen's text. It keeps the model in a field so that
 * the register and login buttons can pass it on to the next screen. If the extra cannot be read,
 * the screen closes before any view is bound.
 */
package com.ixsavan.trive.presentation.activities.livevideo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

public class LiveVideoAnonOnTimeActivity extends AbstractActivity {
    private ModelAbstract model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_live_video_anon_ontime);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }
        
        try {
            // The extra is cast to Model first. If that cast fails (the object is another
            // ModelAbstract type) or the extras bundle is missing, the exception is logged and a
            // second read casts to the wider ModelAbstract.
            model = (Model) getIntent().getExtras().getSerializable("MODEL");
        } catch (Exception e) {
            Logger.log(e, this);
            try {
                model = (ModelAbstract) getIntent().getExtras().getSerializable("MODEL");
            } catch (Exception e1) {
                Logger.log(e1, this);
                finish();
                // Returning here is required, because the lines below dereference model and would
                // throw if it stayed null.
                return;
            }
        }

        QTextView register = findViewById(R.id.register);
        QTextView login = findViewById(R.id.login);
        QTextView text = findViewById(R.id.text);
        String modelName = model.getBrand().getName() + " " + model.getDisplayName();
        // Every "XXX" in the string resource becomes the brand name, a space, then the display
        // name.
        text.setText(getString(R.string.anon_ontime_text).replace("XXX", modelName));
        register.setOnClickListener(v -> goToRegister());
        login.setOnClickListener(v -> goToLogin());
    }
    
    private void goToRegister() {
        Bundle bundle = new Bundle();
        // The same model object goes under the same "MODEL" key, so the signup screen can read it
        // the way this screen did.
        bundle.putSerializable("MODEL", model);
        FlowController.startActivity(this, FlowController.Activities.SIGNUP_FROM_NAVIGATION, true, bundle, false, null);
    }

    private void goToLogin() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MODEL", model);
        FlowController.startActivity(this, FlowController.Activities.LOGIN, true, bundle, false, null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home button closes the screen, and the item is still passed on to the superclass,
        // which may handle it too.
        return super.onOptionsItemSelected(item);
    }
}
