package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

/**
 * Customized checkbox. It changes text font, if it uses a Q resource<br>
 * It also can display a image within the text. You should specify the position of
 * the image in the original text with the text pattern %img. E.g. <br>
 * original text "Demo: %img some text".<br>
 * The pattern will be replaced by the q_image specified <br>
 * q_image="@drawable/bt_ok"<br>
 * The new text will be "Demo: <img src='@drawable/bt_ok'/> some text"
 * 
 */
public class QCheckBox extends CheckBox {
    /**
     * Only the first occurrence of this marker gets the image; later ones stay as plain text.
     */
    private static final String SPAN_PATTERN = "%img";
    private ImageSpan mImageSpan;


    /**
     * Constructor from xml
     */
    public QCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Skipped in the layout editor, which then shows a plain CheckBox.
        if (!isInEditMode()) {
            QStyle.style(this, attrs, android.R.attr.checkboxStyle, defStyle);

            initAttr(attrs);
        }
    }


    /**
     * Constructor from xml
     */
    public QCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }


    /**
     * Constructor
     */
    public QCheckBox(Context context) {
        this(context, null);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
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
     * Reads the attributes from XML
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.q_QCheckBox);
        int attr = -1;
        String str;

        // Only attributes present in XML or the style are visited. If q_textReference is handled
        // before q_image, the q_image branch re-applies the text, so the span ends up on the
        // translated string either way.
        for (int i = 0; i < a.getIndexCount(); ++i) {
            attr = a.getIndex(i);
            if (attr == R.styleable.q_QCheckBox_q_image) {
                int spanId = a.getResourceId(attr, -1);
                if (spanId != -1) {
                    mImageSpan = new ImageSpan(getContext(), spanId, ImageSpan.ALIGN_BOTTOM);
                    // Re-applies the current text so it picks up the newly created span.
                    setText(getText(), TextView.BufferType.SPANNABLE);
                }
            } else if (attr == R.styleable.q_QCheckBox_q_textReference) {
                str = a.getString(R.styleable.q_QCheckBox_q_textReference);
                if (!isInEditMode() && !TextUtils.isEmpty(str)) {
                    str = LanguageLoader.getInstance().get(str);
                    setText(str);
                }
            }
        }

        a.recycle();

        // With overloading on, android:text is treated as a key, and its lookup replaces any
        // q_textReference text set above; a box without android:text keeps that text.
        if (LanguageLoader.getInstance().isOverLoadedAndroidAttr()) {
            int[] androidAttr = {android.R.attr.text};
            a = getContext().obtainStyledAttributes(attrs, androidAttr);
            String reference = a.getString(0);
            if (reference != null) {
                setText(LanguageLoader.getInstance().get(reference));
            }
            a.recycle();
        }
    }
}
