package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

/**
 * Customized RadioButton. It changes text font, if it uses a Q resource<br>
 * It also can display a image within the text. You should specify the position of
 * the image in the original text with the text pattern %img. E.g. <br>
 * original text "Demo: %img some text".<br>
 * The pattern will be replaced by the q_image specified <br>
 * q_image="@drawable/bt_ok"<br>
 * The new text will be "Demo: <img src='@drawable/bt_ok'/> some text"
 * 
 */
public class QRadioButton extends RadioButton {
    /**
     * Only the first occurrence of this marker gets the image; later ones stay as plain text.
     */
    private static final String SPAN_PATTERN = "%img";
    private ImageSpan mImageSpan;


    /**
     * Constructor from xml
     */
    public QRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mImageSpan = null;
        // Skipped in the layout editor, which then shows a plain RadioButton.
        if (!isInEditMode()) {
            QStyle.style(this, attrs, android.R.attr.radioButtonStyle, defStyle);
            initAttr(attrs);
        }
    }


    /**
     * Constructor from xml
     */
    public QRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }


    /**
     * Constructor
     */
    public QRadioButton(Context context) {
        this(context, null);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // The superclass constructor can call setText while mImageSpan is still null; the text
        // then passes through unchanged.
        if (mImageSpan != null) {
            SpannableString ss = new SpannableString(text);
            int s = ss.toString().indexOf(SPAN_PATTERN);
            if (s >= 0) {
                // E.g. "Demo: %img x" gives s = 6 and a span over 6..10, the marker's four
                // characters.
                ss.setSpan(mImageSpan, s, s + SPAN_PATTERN.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text = ss;
            }
        }
        super.setText(text, type);
    }


    /**
     * Reads the attribute values from xml
     */
    private void initAttr(AttributeSet attrs) {
        // Uses the q_QTextView styleable and handles only q_image. q_textReference is not read
        // here.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.q_QTextView);
        int attr = -1;
        for (int i = 0; i < a.getIndexCount(); ++i) {
            attr = a.getIndex(i);
            if (attr == R.styleable.q_QTextView_q_image) {
                int spanId = a.getResourceId(attr, -1);
                if (spanId != -1) {
                    mImageSpan = new ImageSpan(getContext(), spanId, ImageSpan.ALIGN_BOTTOM);
                    // Re-applies the current text so it picks up the newly created span.
                    setText(getText(), TextView.BufferType.SPANNABLE);
                }
            }
        }

        a.recycle();

        // With overloading on, android:text is treated as a key and replaced by its lookup.
        if (LanguageLoader.getInstance().isOverLoadedAndroidAttr()) {
            int[] androidAttr = {android.R.attr.text};
            a = getContext().obtainStyledAttributes(attrs, androidAttr);
            String reference = a.getString(0);
            setText(LanguageLoader.getInstance().get(reference));
            a.recycle();
        }
    }
}
