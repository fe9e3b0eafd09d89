/*
 * Shows a fixed no-data message under a toolbar whose back arrow closes the screen. Both the title
 * and the message are looked up through the language dictionary. The title's resource id comes
 * from the launching intent.
 */
package com.ixsavan.trive.presentation.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;

/**
 * Screen with nothing to show but the no-data text. Its toolbar title is the string resource id
 * passed as "ACTIONBAR_TITLE".
 */
public class NoDataActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_data);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            // getIntExtra gives 0 when the launcher passes no title, and that 0 goes to the
            // dictionary lookup as is.
            getSupportActionBar().setTitle(LanguageLoader.getInstance().get(this,
                    getIntent().getIntExtra("ACTIONBAR_TITLE", 0)));
        }

        QTextView text = findViewById(R.id.text);
        text.setText(LanguageLoader.getInstance().get(this, R.string.screens_no_data));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow reports as android.R.id.home. Finishing returns to whatever
        // screen started this one, and returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
