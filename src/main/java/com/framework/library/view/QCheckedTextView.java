package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.framework.library.R;

/**
 * Customized CheckedTextView. It changes text font, if it uses a Q resource<br>
 * It also can display a image within the text. You should specify the position of
 * the image in the original text with the text pattern %img. E.g. <br>
 * original text "Demo: %img some text".<br>
 * The pattern will be replaced by the q_image specified <br>
 * q_image="@drawable/bt_ok"<br>
 * The new text will be "Demo: <img src='@drawable/bt_ok'/> some text"
 * 
 */
public class QCheckedTextView extends CheckedTextView {
    /**
     * Only the first occurrence of this marker gets the image; later ones stay as plain text.
     */
    private static final String SPAN_PATTERN = "%img";
    private ImageSpan mImageSpan;


    /**
     * Constructor from xml
     */
    public QCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skipped in the layout editor, which then shows a plain CheckedTextView.
        if (!isInEditMode()) {
            QStyle.style(this, attrs, android.R.attr.textViewStyle, defStyle);
            initAttr(attrs);
        }
    }


    /**
     * Constructor from xml
     */
    public QCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }


    /**
     * Constructor
     */
    public QCheckedTextView(Context context) {
        this(context, null);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        if (mImageSpan != null) {
            SpannableString ss = new SpannableString(text);
            int s = ss.toString().indexOf(SPAN_PATTERN);
            if (s >= 0) {
                // E.g. "Demo: %img x" gives s = 6 and a span over 6..10, so the image is drawn in
                // place of the marker.
                ss.setSpan(mImageSpan, s, s + SPAN_PATTERN.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text = ss;
            }
        }
        super.setText(text, type);
    }


    private void initAttr(AttributeSet attrs) {
        // Reads q_image from the q_QTextView styleable. No language lookup happens here, so the
        // text stays as given in XML.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.q_QTextView);
        int spanId = a.getResourceId(R.styleable.q_QTextView_q_image, -1);
        if (spanId != -1) {
            mImageSpan = new ImageSpan(getContext(), spanId, ImageSpan.ALIGN_BOTTOM);
            // Re-applies the current text so text set earlier gets the span.
            setText(getText(), TextView.BufferType.SPANNABLE);
        }
        a.recycle();
    }
}
