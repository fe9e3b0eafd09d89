/*
 * Screen input helpers. setupUI walks a view tree so that touching any view other than a text
 * field closes the soft keyboard, hideSoftKeyboard performs that closing for the focused view, and
 * showErrorMessage writes a message into an error text view.
 */
package com.ixsavan.trive.presentation.helpers;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.framework.library.view.QTextView;

public class InputHelper {
    private InputHelper() {
    }

    public static void setupUI(@Nullable final View view, @Nullable final Activity activity) {
        if (view == null || activity == null) {
            return;
        }

        // EditText views are skipped so that tapping a field does not dismiss the keyboard it
        // needs. On every other view, any touch listener set earlier is replaced.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(activity);
                // Returning false leaves the touch unconsumed, so clicks and scrolling still reach
                // the view.
                return false;
            });
        }

        // if a layout container, iterate over children
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView, activity);
            }
        }
    }

    public static boolean hideSoftKeyboard(@NonNull Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Returns false when the service is missing, nothing has focus, or the hide call returns
        // false. The window token comes from the focused view.
        return inputMethodManager != null
                && activity.getCurrentFocus() != null
                && inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void showErrorMessage(@Nullable QTextView errorLayout, @Nullable String message) {
        if (errorLayout != null && message != null) {
            errorLayout.setText(message);
        }
    }
}
