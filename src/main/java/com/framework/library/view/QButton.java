package com.framework.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

/**
 * Customized button. It changes text font, if it uses a Q resource<br>
 * It also can display a image within the text. You should specify the position of
 * the image in the original text with the text pattern %img. E.g. <br>
 * original text "Demo: %img some text".<br>
 * The pattern will be replaced by the q_image specified <br>
 * q_image="@drawable/bt_ok"<br>
 * The new text will be "Demo: <img src='@drawable/bt_ok'/> some text"
 * 
 */
public class QButton extends Button {
    /**
     * Only the first occurrence of this marker gets the image, because setText searches with a
     * single indexOf. Any later markers stay as plain text.
     */
    private static final String SPAN_PATTERN = "%img";
    private ImageSpan mImageSpan;
    private ForegroundHelper mForegroundHelper;


    /**
     * Constructor from xml
     */
    public QButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor, styling and attribute reading are skipped. That leaves
        // mForegroundHelper null, which is why every override below checks it.
        if (!isInEditMode()) {
            QStyle.style(this, attrs, defStyle, 0);
            init(context, attrs, defStyle);
        }
    }


    /**
     * Constructor from xml
     */
    public QButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }


    /**
     * Constructor
     */
    public QButton(Context context) {
        this(context, null);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // The superclass constructor can call setText before init has read q_image. While
        // mImageSpan is still null, text passes through unchanged.
        if (mImageSpan != null) {
            SpannableString ss = new SpannableString(text);
            int s = ss.toString().indexOf(SPAN_PATTERN);
            if (s >= 0) {
                // The span covers exactly the marker's four characters. E.g. "Demo: %img x" gives
                // s = 6 and a span over 6..10, and the image is drawn in place of those
                // characters.
                ss.setSpan(mImageSpan, s, s + SPAN_PATTERN.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text = ss;
            }
        }
        super.setText(text, type);
    }


    private void init(Context context, AttributeSet attrs, int style) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.q_QButton, style, 0);

        // -1 means q_image was not set, so no image span is created.
        int spanId = a.getResourceId(R.styleable.q_QButton_q_image, -1);
        if (spanId != -1) {
            mImageSpan = new ImageSpan(getContext(), spanId, ImageSpan.ALIGN_BOTTOM);
            // Runs the current text through setText again so text already set from XML gets the
            // span.
            setText(getText(), TextView.BufferType.SPANNABLE);
        }
        String str = a.getString(R.styleable.q_QButton_q_textReference);
        if (!isInEditMode() && !TextUtils.isEmpty(str)) {
            str = LanguageLoader.getInstance().get(str);
            // The translated text goes through setText, so a marker in it also receives the image.
            setText(str);
        }

        Drawable foregroundDrawable = a.getDrawable(R.styleable.q_QButton_q_foreground);
        // Gravity.FILL is used when q_foregroundGravity is absent.
        int gravity = a.getInt(R.styleable.q_QButton_q_foregroundGravity, Gravity.FILL);
        boolean foregroundInPadding = a.getBoolean(R.styleable.q_QButton_q_foregroundInsidePadding, true);

        mForegroundHelper = new ForegroundHelper(this, foregroundDrawable);
        mForegroundHelper.setForegroundInPadding(foregroundInPadding);
        mForegroundHelper.setForegroundGravity(this, gravity);

        a.recycle();
        // When the loader overloads android attributes, android:text is read again as a key. Its
        // lookup replaces any text set above, including a q_textReference result; a button
        // without android:text keeps that text.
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

    @Override
    protected boolean verifyDrawable(Drawable who) {
        boolean retVal = false;
        if (mForegroundHelper != null){
            retVal = mForegroundHelper.verifyDrawable(who);
        }
        // Returning true for the foreground drawable lets its invalidations redraw this view.
        return super.verifyDrawable(who) || retVal;
    }

    /**
     * TargetApi only marks the Honeycomb requirement; the method itself is a platform override.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mForegroundHelper != null){
            mForegroundHelper.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mForegroundHelper != null){
            mForegroundHelper.drawableStateChanged(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mForegroundHelper != null)
            mForegroundHelper.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mForegroundHelper != null)
            mForegroundHelper.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The foreground is drawn after super.draw so it appears on top of the text and
        // background.
        super.draw(canvas);
        if (mForegroundHelper != null)
            mForegroundHelper.draw(this, canvas);
    }

}
