/*
 * Shows an information screen in the navigation drawer layout whose entries open the about, help,
 * jobs, privacy and terms screens through FlowController, or hand off to the phone dialer or an
 * email app. onCreate wires each entry's click to a private method. The support phone number and
 * email address are read from localized strings through LanguageLoader.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.navigation.FlowController;

public class WhatIsTriveActivity extends BaseNavigationDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initializeViews(4);

        findViewById(R.id.know_more).setOnClickListener((v) -> {
            knowMore();
        });
        findViewById(R.id.faq).setOnClickListener((v) -> {
            faq();
        });
        findViewById(R.id.work).setOnClickListener((v) -> {
            work();
        });
        findViewById(R.id.privacy).setOnClickListener((v) -> {
            privacy();
        });
        findViewById(R.id.terms).setOnClickListener((v) -> {
            terms();
        });
        findViewById(R.id.telephone).setOnClickListener((v) -> {
            telephone();
        });
        findViewById(R.id.email).setOnClickListener((v) -> {
            email();
        });
    }

    private void knowMore() {
        FlowController.startActivity(this, FlowController.Activities.ABOUT, false, null, false, null);
    }

    private void faq() {
        FlowController.startActivity(this, FlowController.Activities.HELP, false, null, false, null);
    }

    private void work() {
        FlowController.startActivity(this, FlowController.Activities.JOBS, false, null, false, null);
    }

    private void privacy() {
        FlowController.startActivity(this, FlowController.Activities.PRIVACY, false, null, false, null);
    }

    private void terms() {
        FlowController.startActivity(this, FlowController.Activities.TERMS, false, null, false, null);
    }

    private void sellTerms() {

    }

    private void telephone() {
        // ACTION_DIAL opens the dialer with the support number filled in; the user still places
        // the call, so no call permission is needed.
        Uri number = Uri.parse("tel:" + LanguageLoader.getInstance().get(this, R.string.support_telephone2));
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        startActivity(callIntent);
    }

    private void email() {
        // ACTION_SENDTO with a mailto URI matches only apps that handle email, and the chooser
        // carries a localized title so the user picks the app.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", LanguageLoader.getInstance().get(this, R.string.support_email), null));
        startActivity(Intent.createChooser(emailIntent, LanguageLoader.getInstance().get(this, R.string.feedback_intent)));
    }
}
