/*
 * Intercepts the back key before the input method sees it, clearing focus and hiding the soft
 * keyboard, then revealing an optional top view when the keyboard was actually dismissed.
 */
package com.ixsavan.trive.presentation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.framework.library.view.QEditText;

public class CustomEditText extends QEditText {

    Context context;

    /**
     * Optional view shown again after back closes the keyboard; when null, nothing is revealed.
     */
    View topView;


    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Uses the constructor's context to reach the input method service.
            InputMethodManager mgr = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            this.clearFocus();
            // Consume the back key only when it actually closed the soft keyboard
            if (mgr.hideSoftInputFromWindow(getWindowToken(),
                    0)) {
                if (topView != null) {
                    topView.setVisibility(VISIBLE);
                }
                result = true;
            }
        }
        // False lets back continue normally, for example when no keyboard was open.
        return result;
    }
}
