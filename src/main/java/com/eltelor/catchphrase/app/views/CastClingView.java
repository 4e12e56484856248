/*
 * An overlay that covers its area with a vertical gradient and cuts a transparent circle, ringed
 * in red, around a given media route button to point it out; tapping OK fades the overlay out and
 * removes it. The button reference arrives only through the two-argument constructor, and onDraw
 * needs it: without it only an error is logged. Each draw builds a fresh gradient bitmap the size
 * of this view, clears the circle in it with punchHole, paints that bitmap, then strokes the ring.
 */
package com.eltelor.catchphrase.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.utils.CPLog;

public class CastClingView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = CastClingView.class.getSimpleName();

    @InjectView(R.id.cast_cling_ok_button)
    CPStandardButton mOkButton;

    @InjectView(R.id.cast_cling_text_layout)
    LinearLayout mTextLayout;

    /**
     * Set only by the MediaRouteButton constructor, after the chained constructors have finished;
     * null for every other constructor.
     */
    private MediaRouteButton mMediaRouteButton;
    /**
     * Stroke paint for the red ring around the hole; its stroke width comes from a dimension
     * resource.
     */
    private Paint mPaint;

    public CastClingView(MediaRouteButton mediaRouteButton, Context context) {
        this(context);
        this.mMediaRouteButton = mediaRouteButton;
    }

    public CastClingView(Context context) {
        this(context, null);
    }

    public CastClingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CastClingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.cast_cling, this);
        ButterKnife.inject(this);

        // A non-null background drawable also lets View call onDraw for this layout, which a
        // FrameLayout without a background skips.
        setBackgroundResource(R.color.transparent);

        mOkButton.setOnClickListener(this);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.red));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.cast_cling_circle_stroke));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cast_cling_ok_button:
                // Fades alpha from 1 to 0 over 200 ms; only the OK button's id reaches this
                // branch.
                final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.0f);
                objectAnimator.setDuration(200);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The parent check lets the removal be skipped if the view was detached
                        // during the fade.
                        if (getParent() != null) {
                            // remove the view from its parent
                            ((ViewGroup)getParent()).removeView(CastClingView.this);
                        }
                    }
                });
                objectAnimator.start();
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // just take up the parents size
        // and force each child to measure itself
        int masterWidthSpec = View.MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                View.MeasureSpec.UNSPECIFIED);
        int masterHeightSpec = View.MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec;
        int childHeightSpec;

        // measure/layout the cast cling ok button
        mOkButton.measure(masterWidthSpec, masterHeightSpec);
        // Each child is given its unconstrained natural size and placed at the origin while
        // measuring.
        mOkButton.layout(0, 0, mOkButton.getMeasuredWidth(), mOkButton.getMeasuredHeight());

        // measure/layout the cast cling text layout
        childWidthSpec = View.MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                View.MeasureSpec.UNSPECIFIED);
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                View.MeasureSpec.UNSPECIFIED);
        mTextLayout.measure(childWidthSpec, childHeightSpec);
        mTextLayout.layout(0, 0, mTextLayout.getMeasuredWidth(), mTextLayout.getMeasuredHeight());

        // report its measurement
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mMediaRouteButton != null) {
            int[] loc = new int[2];
            // Screen coordinates of the button's top-left corner; adding half the width and height
            // gives its centre, e.g. a 96 by 96 button at (1000, 60) centres on (1048, 108).
            mMediaRouteButton.getLocationOnScreen(loc);

            int width = mMediaRouteButton.getWidth();
            int height = mMediaRouteButton.getHeight();

            int x = loc[0] + width / 2;
            int y = loc[1] + height / 2;

            int statusBarHeightPixels;
            // Looks up the platform's status bar height dimension by name; an id of 0 means it
            // does not exist, so nothing is subtracted.
            int statusBarHeightResId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (statusBarHeightResId > 0) {
                statusBarHeightPixels = getResources()
                        .getDimensionPixelSize(statusBarHeightResId);
            } else {
                statusBarHeightPixels = 0;
            }
            // Shifts the centre up by the status bar height to go from screen coordinates to this
            // view's; with a 48 px bar the example centre becomes (1048, 60). This requires the
            // view's top edge to sit at the bottom of the status bar.
            y = y - statusBarHeightPixels;

            int radius = getResources().getDimensionPixelOffset(R.dimen.showcase_radius);

            // Draw the bitmap for the showcase
            final Bitmap showcaseBackground = getGradientBitmap();
            // punchHole changes the bitmap it is given and returns it, so showcaseBackground and
            // showcaseBitmap are the same object.
            Bitmap showcaseBitmap = punchHole(showcaseBackground, x, y, radius);
            canvas.drawBitmap(showcaseBitmap, 0, 0, null);

            // The ring uses the same centre and radius as the hole, so it traces the hole's edge.
            canvas.drawCircle(x, y, radius, mPaint);
        } else {
            CPLog.e(TAG, "CastClingView needs a MediaRouteButton!");
        }
    }

    /**
     * Drawing with the CLEAR transfer mode sets the circle's pixels to fully transparent; the
     * bitmap must be mutable, and the same instance is returned.
     */
    public Bitmap punchHole(Bitmap bitmap, float x, float y, float radius) {
        // Draw directly onto the given bitmap
        Canvas c = new Canvas(bitmap);
        Paint paint = new Paint();

        // Set paint style and draw 'hole' circle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        c.drawCircle(x, y, radius, paint);
        return bitmap;
    }

    private Bitmap getGradientBitmap() {
        // create a blank bitmap of the same size as this view
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        b.setHasAlpha(true);

        // create canvas
        Canvas c = new Canvas(b);

        // Vertical gradient from the cast cling background colour resource at the top to opaque
        // black at getHeight; CLAMP holds the end colours beyond that line.
        LinearGradient lg = new LinearGradient(0, 0, 0, getHeight(),
                getResources().getColor(R.color.transparent_cast_cling_background),
                0xff000000, Shader.TileMode.CLAMP);

        // a paint device
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setShader(lg);

        // draw on the canvas
        c.drawRect(0, 0, getWidth(), getHeight(), p);
        return b;
    }

}
