/*
 * Gives profile-editing screens an edit menu. The up arrow closes the screen. The save item hides
 * the keyboard and calls saveEdit, which does nothing here and is overridden by subclasses such as
 * the address editor.
 */
package com.ixsavan.trive.presentation.activities.profile;

import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.helpers.InputHelper;

public abstract class EditInfoAbstractActivity extends AbstractActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        // Keeps the inflated menu in the inherited field.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_save:
                InputHelper.hideSoftKeyboard(this);
                saveEdit();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Empty default, so a subclass without its own save does nothing on save.
     */
    protected void saveEdit() {
    }
}
