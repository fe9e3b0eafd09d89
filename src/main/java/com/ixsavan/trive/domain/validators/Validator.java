package com.ixsavan.trive.domain.validators;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.helpers.InputHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains the static methods for validation of the required values
 */
public class Validator {

    /**
     * Hide the constructor
     */
    private Validator() {
        //It is a utility class
    }

    /**
     * Check the email text value in input field, show error message if required
     *
     * @param field - field with an email text value
     * @param errorLayout - the layout for error message displaying
     * @param context - the current context
     * @return true if value is correct, false otherwise
     */
    public static boolean validateEmailField(@Nullable QEditText field, @Nullable QTextView errorLayout, @Nullable Context context) {
        boolean result = false;
        // With any argument null this returns false without showing a message or moving focus.
        if (field != null && errorLayout != null && context != null) {
            if (isEmailValid(field.getText().toString())) {
                result = true;
            } else {
                InputHelper.showErrorMessage(errorLayout, LanguageLoader.getInstance().get(context, R.string.email_error));
                // Focus moves to the rejected field after its error is shown, so the user lands on
                // the value to correct.
                field.requestFocus();
            }
        }
        return result;
    }

    /**
     * Check the phone text value in input field, show error message if required
     *
     * @param field - field with a phone number value
     * @param errorLayout - the layout for error message displaying
     * @param context - the current context
     * @return true if value is correct, false otherwise
     */
    public static boolean validatePhoneField(@Nullable QEditText field, @Nullable QTextView errorLayout, @Nullable Context context) {
        boolean result = false;
        if (field != null && errorLayout != null && context != null) {
            if (isPhoneValid(field.getText().toString())) {
                result = true;
            } else {
                InputHelper.showErrorMessage(errorLayout, LanguageLoader.getInstance().get(context, R.string.email_error));
                field.requestFocus();
            }
        }
        return result;
    }

    /**
     * Check the password text value in input field, show error message if required
     *
     * @param field - field with the password text value
     * @param errorLayout - the layout for error message displaying
     * @param context - the current context
     * @return true if value is correct, false otherwise
     */
    public static boolean validatePasswordField(@Nullable QEditText field, @Nullable QTextView errorLayout, @Nullable Context context) {
        boolean result = false;
        if (field != null && errorLayout != null && context != null) {
            if (isPasswordValid(field.getText().toString())) {
                result = true;
            } else {
                InputHelper.showErrorMessage(errorLayout, LanguageLoader.getInstance().get(context, R.string.password_error));
                field.requestFocus();
            }
        }
        return result;
    }

    /**
     * Check that the specified password has required length
     *
     * @param password - the password that need to be checked
     * @return true if the password is valid, false otherwise
     */
    public static boolean isPasswordValid(@Nullable String password) {
        // Null or empty input is invalid, and at least 6 characters are required, so "abcde" fails
        // and "abcdef" passes.
        return (password != null && !TextUtils.isEmpty(password) && password.length() >= 6);
    }

    /**
     * Check that the specified email has required format
     *
     * @param email - the email that need to be checked
     * @return true if the email is valid, false otherwise
     */
    public static boolean isEmailValid(@NonNull String email) {
        boolean result = false;
        String regularExpressionForValidation = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regularExpressionForValidation, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        if (matcher.matches()) {
            result = true;
        }
        return result;
    }

    public static boolean isPhoneValid(@NonNull String phone) {
        // Both checks must pass, so a string such as "12345" is rejected even when it fits the
        // phone pattern.
        return (Patterns.PHONE.matcher(phone).matches() && phone.length() >= 6);
    }
}
