/*
 * Gate screen with a close arrow, dictionary texts and two buttons that open sign-up or login
 * through FlowController. Both buttons pass the same arguments and differ only in their target.
 * Each time the screen comes back to the front, onResume reads the stored login state, and that
 * check alone decides whether it closes itself.
 */
package com.ixsavan.trive.presentation.activities.registration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

/**
 * Shown when an action needs an account (AbstractActivity.userIsLogged): offers sign-up and login
 * from navigation. Both of those screens finish after signing in, so this one closes as soon as
 * it is back in front with a logged-in user, leaving the user on the screen that asked.
 */
public class NeedAccountActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }

        QTextView title = findViewById(R.id.title);
        QTextView text = findViewById(R.id.text);
        QTextView signup = findViewById(R.id.signup);
        QTextView login = findViewById(R.id.login);

        title.setText(LanguageLoader.getInstance().get(this, R.string.screens_need_account_title));
        text.setText(LanguageLoader.getInstance().get(this, R.string.screens_need_account_text));
        signup.setText(LanguageLoader.getInstance().get(this, R.string.screens_need_account_signup));
        login.setText(LanguageLoader.getInstance().get(this, R.string.screens_need_account_login));

        // Inside these lambdas "this" is still the activity, because lambdas do not rebind it.
        signup.setOnClickListener(v -> FlowController.startActivity(this, FlowController.Activities.SIGNUP_FROM_NAVIGATION, false, null, false, null));
        login.setOnClickListener(v -> FlowController.startActivity(this, FlowController.Activities.LOGIN_FROM_NAVIGATION, false, null, false, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. A user who is already
        // logged in when this screen opens sees it close at once.
        if (UserStorage.isLoggedIn()) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Closing from here leaves the user still logged out, back on the screen that asked for an
        // account.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
