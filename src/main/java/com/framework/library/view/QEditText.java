package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Customized EditText. It changes text font, if it uses a Q resource<br>
 * It also does validation: required fields and pattern checks <br>
 * 
 */
public class QEditText extends EditText {
    /**
     * isRightFilled produces these values, and notifyError switches on them.
     */
    public static final int ERROR_CODE_EMPTY = -1;
    public static final int ERROR_CODE_PATTERN = -2;
    /**
     * Bit 0 marks the field as required and bit 1 requests a pattern check. Bits 8 and up hold the
     * pattern index.
     */
    private static int TYPE_CLASS_REQUIRED = 1;
    private static int TYPE_CLASS_VALIDATION = 1 << 1;

    private int mValidationMask, mNotifier;
    private CharSequence mEmptyErrorStr, mPatternErrorStr;


    /**
     * Constructor from xml
     */
    public QEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With no q_validationType the field is only required; it names no pattern to check.
        this.mValidationMask = TYPE_CLASS_REQUIRED;
        this.mEmptyErrorStr = null;
        this.mPatternErrorStr = null;
        if (!isInEditMode()) {
            QStyle.style(this, attrs, android.R.attr.editTextStyle, defStyle);
            initAttr(attrs);
        }
    }


    /**
     * Constructor from xml
     */
    public QEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }


    /**
     * Constructor
     */
    public QEditText(Context context) {
        this(context, null);
    }


    /**
     * Reads the attribute values from xml
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.q_QEditText);

        String str;
        int attr;
        for (int i = 0; i < a.getIndexCount(); ++i) {
            attr = a.getIndex(i);
            if (attr == R.styleable.q_QEditText_q_validationType) {
                mValidationMask = a.getInt(attr, -1);
            } else if (attr == R.styleable.q_QEditText_q_textWrongFilled) {
                mPatternErrorStr = a.getText(attr);
            } else if (attr == R.styleable.q_QEditText_q_textNoFilled) {
                mEmptyErrorStr = a.getText(attr);
            } else if (attr == R.styleable.q_QEditText_q_notifierId) {
                mNotifier = a.getResourceId(attr, -1);
            } else if (attr == R.styleable.q_QEditText_q_textReference) {
                str = a.getString(attr);
                if (!isInEditMode()) {
                    setText(LanguageLoader.getInstance().get(str));
                } else {
                    setText(str);
                }
            } else if (attr == R.styleable.q_QEditText_q_hintReference) {
                str = a.getString(attr);
                if (!isInEditMode()) {
                    setHint(LanguageLoader.getInstance().get(str));
                } else {
                    setHint(str);
                }
            }
        }

        a.recycle();

        // With overloading on, android:text and android:hint are read as keys. Their lookups
        // replace any text and hint set from the q_ references above; an absent one keeps them.
        if (LanguageLoader.getInstance().isOverLoadedAndroidAttr()) {
            a = getContext().obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.text, android.R.attr.hint});
            String reference = a.getString(0);
            if (reference != null) {
                setText(LanguageLoader.getInstance().get(reference));
            }
            reference = a.getString(1);
            if (reference != null) {
                setHint(LanguageLoader.getInstance().get(reference));
            }
            a.recycle();
        }
    }


    /**
     * Returns true if the user has filled the field according to its attributtes, else returns false.
     */
    public boolean isRightFilled() {
        boolean rslt = true;
        // A field that is not VISIBLE always passes and leaves its notifier view untouched.
        if (this.getVisibility() == View.VISIBLE) {

            String str = this.getText().toString();

            boolean required = ((this.mValidationMask) & TYPE_CLASS_REQUIRED) == TYPE_CLASS_REQUIRED;
            boolean needValidation =
                    ((this.mValidationMask) & TYPE_CLASS_VALIDATION) == TYPE_CLASS_VALIDATION;

            int error = 0;
            // Empty text is never pattern-checked; it fails only when the required bit is set.
            // Non-empty text fails only on a pattern mismatch.
            if (!str.equals("")) {
                if (needValidation) {

                    // the upper bits of the mask hold the index of the validation pattern
                    int idx = this.mValidationMask >> 8;
                    // E.g. mask 0x302 (770) has bit 1 set, and 770 >> 8 gives idx 3, entry 3 of
                    // q_validation_patterns.
                    String regex =
                            getContext().getResources()
                                    .getStringArray(R.array.q_validation_patterns)[idx];

                    // matches() requires the whole text to fit the regex, not just a substring.
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(str);

                    if (!matcher.matches()) {
                        error = ERROR_CODE_PATTERN;
                    }
                }
            } else {
                if (required) {
                    error = ERROR_CODE_EMPTY;
                }
            }

            if (error < 0) {
                rslt = false;
            }

            // Also called on success with 0, so a notifier showing an earlier error gets hidden.
            this.notifyError(error);
        }

        return rslt;
    }


    /**
     * Shows the message for the error code in the notifier view, searched from the root so it may
     * sit anywhere in the hierarchy. Code 0, an unknown code or a missing message hides it.
     * INVISIBLE keeps its layout space.
     */
    private void notifyError(int error) {
        CharSequence msg = null;

        if (mNotifier != -1) {

            switch (error) {
                case ERROR_CODE_PATTERN:
                    msg = mPatternErrorStr;
                    break;
                case ERROR_CODE_EMPTY:
                    msg = mEmptyErrorStr;
                    break;

                default:
                    break;
            }

            TextView v = this.getRootView().findViewById(mNotifier);

            if (v != null && msg != null) {
                v.setText(msg);
                v.setVisibility(View.VISIBLE);
            } else if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }
}
