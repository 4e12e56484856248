package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltelor.catchphrase.app.R;

/**
 * The home screen's play-on-TV button: the words "Play on TV" and, at its end, the cast icon of a
 * MediaRouteButton (id start_cast_game_media_route_button). Tapping the words clicks this button;
 * tapping the icon clicks the MediaRouteButton.
 */
public class CPHomeCastButton extends CPButton {

    MediaRouteButton mMediaRouteButton;

    public CPHomeCastButton(Context context) {
        this(context, null);
    }

    public CPHomeCastButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPHomeCastButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // the shade under the face, seen below it; pressing moves the face onto it
        setBackgroundResource(R.drawable.home_cast_button_shade);
        mOffsetPixels = context.getResources().getDimensionPixelOffset(R.dimen.home_button_offset);
        inflate(getContext(), R.layout.cp_home_cast_button, this);
        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.start_cast_game_media_route_button);

        // the cast icon, drawn in code so it needs no image file
        mMediaRouteButton.setBackgroundDrawable(new CastIconDrawable(
                getResources().getColor(R.color.home_cast_button_icon),
                getResources().getDimension(R.dimen.home_cast_button_icon_stroke)));
        mMediaRouteButton.setContentDescription(context.getString(R.string.home_cast_icon_description));

        // the layout's android:text, or the default word
        setLabelView((TextView) findViewById(R.id.home_cast_button_text_view), R.string.home_play_on_tv_label);
    }

    public MediaRouteButton getMediaRouteButton() {
        return mMediaRouteButton;
    }

    /**
     * A screen outline open at its bottom-left corner, with a dot and two arcs growing from that
     * corner.
     */
    private static class CastIconDrawable extends Drawable {
        private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CastIconDrawable(int color, float strokeWidth) {
            mStrokePaint.setColor(color);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(strokeWidth);
            mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
            mFillPaint.setColor(color);
            mFillPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect bounds = getBounds();
            // a centred square icon with a quarter of its size as margin
            float size = Math.min(bounds.width(), bounds.height()) * 0.6f;
            float left = bounds.centerX() - size / 2;
            float top = bounds.centerY() - size * 0.4f;
            float right = left + size;
            float bottom = top + size * 0.8f;

            // the screen, open at the bottom-left corner
            Path screen = new Path();
            screen.moveTo(left, top + size * 0.25f);
            screen.lineTo(left, top);
            screen.lineTo(right, top);
            screen.lineTo(right, bottom);
            screen.lineTo(left + size * 0.45f, bottom);
            canvas.drawPath(screen, mStrokePaint);

            // the waves from the corner
            float dot = size * 0.15f;
            canvas.drawArc(new RectF(left - dot, bottom - dot, left + dot, bottom + dot),
                    270, 90, true, mFillPaint);
            for (float radius : new float[]{size * 0.28f, size * 0.42f}) {
                canvas.drawArc(new RectF(left - radius, bottom - radius, left + radius, bottom + radius),
                        270, 90, false, mStrokePaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            mStrokePaint.setAlpha(alpha);
            mFillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mStrokePaint.setColorFilter(colorFilter);
            mFillPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
