package com.ixsavan.trive.presentation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.utils.Common;

/**
 * Two-thumb range bar drawn in code: a line from absoluteMin to absoluteMax with a thumb for the
 * selected minimum and one for the selected maximum, the part between them highlighted. Dragging a
 * thumb moves it (never past the other one); the listener hears the new values on release, and
 * while dragging too if setNotifyWhileDragging(true). Values come back as whole numbers, since the
 * only caller (the price filter) gives Integer bounds.
 *
 * @param <T> the number type of the values
 */
public class QRangeBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(QRangeBar<?> bar, T minValue, T maxValue);
    }

    private enum Thumb { MIN, MAX }

    private static final float THUMB_RADIUS_DP = 12f;
    private static final float LINE_HEIGHT_DP = 4f;
    private static final float DEFAULT_WIDTH_DP = 200f;

    private final double absoluteMinValue;
    private final double absoluteMaxValue;

    // Selected values as fractions of the whole range, 0 at absoluteMin and 1 at absoluteMax.
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    private final float thumbRadius;
    private final float lineHeight;
    private final int defaultWidth;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    @Nullable
    private Thumb pressedThumb;
    private boolean notifyWhileDragging = false;
    @Nullable
    private OnRangeSeekBarChangeListener<T> listener;

    public QRangeBar(@NonNull T absoluteMin, @NonNull T absoluteMax, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMin.doubleValue();
        this.absoluteMaxValue = absoluteMax.doubleValue();

        thumbRadius = Common.dipToPixels(context, THUMB_RADIUS_DP);
        lineHeight = Common.dipToPixels(context, LINE_HEIGHT_DP);
        defaultWidth = (int) Common.dipToPixels(context, DEFAULT_WIDTH_DP);

        // Drawn on the filter screen's dark background: a light line, the selected part and a held
        // thumb in the accent colour, white thumbs.
        linePaint.setColor(ContextCompat.getColor(context, R.color.grey_background));
        rangePaint.setColor(ContextCompat.getColor(context, R.color.seafoam_blue));
        thumbPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        pressedThumbPaint.setColor(ContextCompat.getColor(context, R.color.seafoam_blue));

        // Lets the bar take the touch even though nothing registers a click on it.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(@Nullable OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Clamped to the absolute range and to at most the selected maximum. The listener is told, as
     * it is of a drag, since it writes the labels.
     */
    public void setSelectedMinValue(@NonNull T value) {
        normalizedMinValue = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
        notifyListener();
        invalidate();
    }

    /**
     * Clamped to the absolute range and to at least the selected minimum. The listener is told.
     */
    public void setSelectedMaxValue(@NonNull T value) {
        normalizedMaxValue = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
        notifyListener();
        invalidate();
    }

    private T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    private T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = defaultWidth;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // The bar takes all the width it is offered, also under wrap_content.
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        lineRect.set(startX(), centerY - lineHeight / 2, endX(), centerY + lineHeight / 2);
        canvas.drawRoundRect(lineRect, lineHeight / 2, lineHeight / 2, linePaint);

        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        lineRect.set(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2);
        canvas.drawRect(lineRect, rangePaint);

        canvas.drawCircle(minX, centerY, thumbRadius, pressedThumb == Thumb.MIN ? pressedThumbPaint : thumbPaint);
        canvas.drawCircle(maxX, centerY, thumbRadius, pressedThumb == Thumb.MAX ? pressedThumbPaint : thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = closestThumb(event.getX());
                setPressed(true);
                // Keeps an enclosing scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                trackTouchEvent(event);
                if (notifyWhileDragging) {
                    notifyListener();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                    if (notifyWhileDragging) {
                        notifyListener();
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                }
                endDrag();
                notifyListener();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        pressedThumb = null;
        setPressed(false);
        getParent().requestDisallowInterceptTouchEvent(false);
        invalidate();
    }

    /**
     * The nearer thumb is taken. When both thumbs sit together, a touch to their right takes the
     * maximum, otherwise the minimum, so they can always be pulled apart.
     */
    @NonNull
    private Thumb closestThumb(float touchX) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        if (minX == maxX) {
            return touchX > maxX ? Thumb.MAX : Thumb.MIN;
        }
        return Math.abs(touchX - minX) <= Math.abs(touchX - maxX) ? Thumb.MIN : Thumb.MAX;
    }

    private void trackTouchEvent(MotionEvent event) {
        double value = screenToNormalized(event.getX());
        if (pressedThumb == Thumb.MIN) {
            normalizedMinValue = Math.min(value, normalizedMaxValue);
        } else if (pressedThumb == Thumb.MAX) {
            normalizedMaxValue = Math.max(value, normalizedMinValue);
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    // The thumbs' centres run from one radius inside the left edge to one radius inside the right
    // edge, so a thumb at either end is still drawn whole.
    private float startX() {
        return getPaddingLeft() + thumbRadius;
    }

    private float endX() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float normalizedToScreen(double normalized) {
        return (float) (startX() + normalized * (endX() - startX()));
    }

    private double screenToNormalized(float screenX) {
        float width = endX() - startX();
        if (width <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (screenX - startX()) / width));
    }

    private double valueToNormalized(@NonNull T value) {
        if (absoluteMaxValue == absoluteMinValue) {
            return 0d;
        }
        return (value.doubleValue() - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
    }

    /**
     * Rounded to the nearest whole number.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double value = absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue);
        return (T) Integer.valueOf((int) Math.round(value));
    }
}
