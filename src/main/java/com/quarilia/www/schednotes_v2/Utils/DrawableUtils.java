package com.quarilia.www.schednotes_v2.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.quarilia.www.schednotes_v2.R;

/**
 * Calendar markers: a filled circle with a label such as "3 Birthday", one colour per kind.
 */
public class DrawableUtils {

    private static final int SIZE_DP = 48;

    /** Birthday not visited yet. */
    public static Drawable getCircleDrawableWithText(Context context, String text) {
        return new CircleTextDrawable(context, text, context.getResources().getColor(R.color.calendar_color_birthday));
    }

    /** Visited (birthday, call day or itinerary visit). */
    public static Drawable getCircleDrawableWithText_visited(Context context, String text) {
        return new CircleTextDrawable(context, text, context.getResources().getColor(R.color.green));
    }

    /** Call day not visited yet. */
    public static Drawable getCircleDrawableWithText_callday(Context context, String text) {
        return new CircleTextDrawable(context, text, context.getResources().getColor(R.color.calendar_color_callday));
    }

    /**
     * Draws its circle to fit its bounds, with the label split at the first space into two lines
     * ("3" over "Birthday"), sized to fit inside the circle, in black or white, whichever reads
     * better on the fill colour.
     */
    private static class CircleTextDrawable extends Drawable {
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String[] lines;
        private final int size;

        CircleTextDrawable(Context context, String text, int color) {
            lines = text.split(" ", 2);
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIZE_DP, context.getResources().getDisplayMetrics());
            circlePaint.setColor(color);
            circlePaint.setStyle(Paint.Style.FILL);
            int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
            textPaint.setColor(brightness > 150 ? Color.BLACK : Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            canvas.drawCircle(cx, cy, radius, circlePaint);

            // the widest line fills 1.5 radii at most; the lines together fill about one radius
            textPaint.setTextSize(100f);
            float widest = 1f;
            for (String line : lines) {
                widest = Math.max(widest, textPaint.measureText(line));
            }
            float textSize = Math.min(100f * 1.5f * radius / widest, radius / lines.length);
            textPaint.setTextSize(textSize);

            float lineHeight = textPaint.getFontSpacing();
            float baseline = cy - (lines.length - 1) * lineHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], cx, baseline + i * lineHeight, textPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
