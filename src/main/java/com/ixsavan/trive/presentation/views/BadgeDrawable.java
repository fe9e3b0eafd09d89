package com.ixsavan.trive.presentation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.utils.Common;

/**
 * Count bubble drawn in the top-right corner of the layer it fills (the ic_badge layer of the chat
 * menu icon). Nothing is drawn until a count is set, or while it is "0".
 */
public class BadgeDrawable extends Drawable {

    private final Paint badgePaint;
    private final Paint textPaint;
    private final Rect textBounds = new Rect();
    private String count;
    private boolean willDraw;

    public BadgeDrawable(@NonNull Context context) {
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(ContextCompat.getColor(context, R.color.rosy_pink));
        badgePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(Common.dipToPixels(context, 9));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The bubble is a little over half the icon wide, enough for two digits, and leaves the
        // icon's lower left part visible.
        float radius = Math.max(width, height) / 3.5f;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);

        // The text is centred on its own glyph bounds, not on the baseline.
        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        float textY = centerY + (textBounds.bottom - textBounds.top) / 2f - textBounds.bottom;
        canvas.drawText(count, centerX, textY, textPaint);
    }

    /**
     * The text is drawn as given, e.g. "3". A "0" count hides the bubble.
     */
    public void setCount(@NonNull String count) {
        this.count = count;
        willDraw = !"0".equals(count);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
