/*
 * Toggle button that marks the first %img in its text with an image span and tints its background
 * by state. The constructor styles the view through QStyle, then initAttr reads q_image; once the
 * span exists, every setText call marks the pattern. drawableStateChanged chooses one of three
 * PorterDuff filters from the enabled, selected, pressed and focused states. onDraw applies the
 * disabled filter once, when the view is first drawn disabled with filtering on. The setters swap
 * filters, which take effect on the next state change.
 */
package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.framework.library.R;

public class QToggleButton extends ToggleButton {
    private static final String SPAN_PATTERN = "%img";
    private ImageSpan mImageSpan;

    private boolean invalidate = true;
    boolean enableFilterColor = true;

    /**
     * SRC_ATOP draws the filter color only over the background's existing pixels, so translucent
     * white or black tints it without filling transparent areas.
     */
    PorterDuffColorFilter filterColorSelected = new PorterDuffColorFilter(0x66FFFFFF,
            PorterDuff.Mode.SRC_ATOP);
    PorterDuffColorFilter filterColorPressed = new PorterDuffColorFilter(0x33000000,
            PorterDuff.Mode.SRC_ATOP);
    PorterDuffColorFilter filterColorDisabled = new PorterDuffColorFilter(0x99FFFFFF,
            PorterDuff.Mode.SRC_ATOP);

    /**
     * Constructor from xml
     */
    public QToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mImageSpan = null;
        if (!isInEditMode()) {
            QStyle.style(this, attrs, android.R.attr.textViewStyle, defStyle);
            initAttr(attrs);
        }
    }


    /**
     * Constructor from xml
     */
    public QToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }


    /**
     * Constructor
     */
    public QToggleButton(Context context) {
        this(context, null);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only the first %img gets the span; any later ones stay as plain text. Example: in "Demo:
        // %img x" the pattern starts at index 6, so the span covers 6 to 10.
        if (mImageSpan != null) {
            SpannableString ss = new SpannableString(text);
            int s = ss.toString().indexOf(SPAN_PATTERN);
            if (s >= 0) {
                ss.setSpan(mImageSpan, s, s + SPAN_PATTERN.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text = ss;
            }
        }
        super.setText(text, type);
    }


    private void initAttr(AttributeSet attrs) {
        // A missing q_image, or one that is not a resource, yields -1 and leaves mImageSpan null,
        // so setText passes text through unchanged.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.q_QTextView);
        for (int i = 0; i < a.getIndexCount(); ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.q_QTextView_q_image) {
                int spanId = a.getResourceId(attr, -1);
                if (spanId != -1) {
                    mImageSpan = new ImageSpan(getContext(), spanId, ImageSpan.ALIGN_BOTTOM);
                    // Re-setting the current text sends it back through setText, so text applied
                    // before the span existed gets marked too.
                    setText(getText(), TextView.BufferType.SPANNABLE);
                }
            }
        }

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The invalidate flag makes this a one-time step: the first draw while disabled sets the
        // filter and requests one redraw, and the flag is never reset.
        if (this.isEnableFilterColor()) {
            if (invalidate && !this.isEnabled()) {
                invalidate = false;
                this.getBackground().setColorFilter(filterColorDisabled);
                this.invalidate();
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Selected is checked before pressed or focused, so a selected, pressed button gets the
        // selected filter. This runs even when enableFilterColor is false.
        if (this.isEnabled()) {
            if (this.isSelected()) {
                this.getBackground().setColorFilter(filterColorSelected);
            } else if (this.isPressed() || this.isFocused()) {
                this.getBackground().setColorFilter(filterColorPressed);
            } else {
                this.getBackground().clearColorFilter();
            }
        } else {
            this.getBackground().setColorFilter(filterColorDisabled);
        }
    }

    public PorterDuffColorFilter getFilterColorSelected() {
        return filterColorSelected;
    }

    public void setFilterColorSelected(PorterDuffColorFilter filterColorSelected) {
        this.filterColorSelected = filterColorSelected;
    }

    public PorterDuffColorFilter getFilterColorPressed() {
        return filterColorPressed;
    }

    public void setFilterColorPressed(PorterDuffColorFilter filterColorPressed) {
        this.filterColorPressed = filterColorPressed;
    }

    public PorterDuffColorFilter getFilterColorDisabled() {
        return filterColorDisabled;
    }

    public void setFilterColorDisabled(PorterDuffColorFilter filterColorDisabled) {
        this.filterColorDisabled = filterColorDisabled;
    }

    public boolean isEnableFilterColor() {
        return enableFilterColor;
    }

    public void setEnableFilterColor(boolean enableFilterColor) {
        this.enableFilterColor = enableFilterColor;
    }
}
