package com.ixsavan.trive.presentation.activities;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;

import java.util.ArrayList;

/**
 * Base for form screens. Underline drawables encode field state: translucent white for empty,
 * white for filled or focused, translucent red for invalid.
 */
public  abstract class FormAbstractActivity extends AbstractActivity{
    /**
     * Shared by every autocomplete field of the activity. This class only ever clears it, on any
     * edit of an autocomplete field.
     */
    protected boolean isAutocomplete = false;

    public FormAbstractActivity() {
    }



    /**
     * Ignores anything that is not an EditText. A filled autocomplete field turns red unless
     * isAutocomplete is set, while other filled fields turn white.
     */
    protected void checkUnderlineColor(View view) {
        if (view instanceof EditText) {
            if (((EditText) view).getText().toString().length() <= 0) {
                ((EditText) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_white);
            } else if (!(view instanceof AutoCompleteTextView) || isAutocomplete) {
                ((EditText) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
            } else {
                ((AutoCompleteTextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_red);
            }
        }
    }

    protected void resizeLayout(boolean b) {
    }

    /**
     * A focused field is always white, whatever its content. Its colour is re-evaluated only when
     * focus leaves.
     */
    public void genericOnFocusChangeListener(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            resizeLayout(hasFocus);
            if (hasFocus) {
                ((EditText) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
            } else {
                checkUnderlineColor(v);
            }
        }
    }


    protected void checkButtonEnabled() {
    }


    @NonNull
    protected ArrayList<Boolean> getFormValues() {
        return new ArrayList<>();
    }

    public class CustomTextWatcher implements TextWatcher {

        View view;

        public CustomTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkButtonEnabled();
            checkUnderlineColor(view);
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Does not call checkUnderlineColor, so typing leaves the underline as it is. It only clears
     * the previous selection.
     */
    public class CustomTextWatcherAutocomplete extends CustomTextWatcher {
        public CustomTextWatcherAutocomplete(View view) {
            super(view);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isAutocomplete = false;
            checkButtonEnabled();
        }
    }

    protected void showEmptyField() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(LanguageLoader.getInstance().get(this, R.string.validate_form_empty_fields))
                .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                }).show();
    }

    protected void showCPError() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(LanguageLoader.getInstance().get(this, R.string.validate_form_cp))
                .setPositiveButton(android.R.string.yes,
                        (dialogInterface, i) -> {
                        }).show();
    }

    protected void showAutocomplete() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(LanguageLoader.getInstance().get(this, R.string.validate_form_autocomplete))
                .setPositiveButton(android.R.string.yes,
                        (dialogInterface, i) -> {
                        }).show();
    }


    /**
     * Only checks for non-empty text, so whitespace counts as filled. On failure the field takes
     * focus, so when several fields fail, focus ends on the last one checked.
     */
    protected boolean verifyField(@NonNull EditText editText) {
        if (editText.getText().toString().isEmpty()) {
            editText.requestFocus();
            ((EditText) editText).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_red);
            return false;
        } else {
            ((EditText) editText).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
            return true;
        }
    }

    /**
     * Valid only at exactly 5 characters. The characters themselves are not checked.
     */
    protected boolean verifyCPField(@NonNull EditText editText) {
        if (!editText.getText().toString().isEmpty() && editText.getText().toString().length() == 5) {
            ((EditText) editText).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
            return true;
        } else {
            editText.requestFocus();
            ((EditText) editText).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_red);
            return false;
        }
    }

    /**
     * Also needs isAutocomplete, which any later edit of an autocomplete field clears.
     */
    protected boolean verifyAutocompleteField(@NonNull EditText editText) {
        if (!editText.getText().toString().isEmpty() && isAutocomplete) {
            ((EditText) editText).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_white);
            return true;
        } else {
            editText.requestFocus();
            ((EditText) editText).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.line_translucent_red);
            return false;
        }
    }
}
