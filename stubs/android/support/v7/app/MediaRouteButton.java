// Stand-in for the support library's android.support.v7.app.MediaRouteButton: a plain drawn
// button (a rounded square with a screen mark, blue while one of its routes is selected). A click
// runs the OnClickListener and then showDialog(): while none of its routes is selected, a chooser
// listing the routes that match its selector (picking one selects it); otherwise the controller
// dialog fragment of its dialog factory, shown through the activity's android.app.FragmentManager.
package android.support.v7.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteButton extends View {
    private static final String CONTROLLER_FRAGMENT_TAG =
            "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";
    private static final int MIN_SIZE_DP = 48;

    private final MediaRouter mRouter;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private MediaRouteSelector mSelector = new MediaRouteSelector.Builder().build();
    private MediaRouteDialogFactory mDialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRouter = MediaRouter.getInstance(context);
        setClickable(true);
        setFocusable(true);
        setContentDescription("Cast button");
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        mSelector = selector;
        invalidate();
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("factory must not be null");
        }
        mDialogFactory = factory;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return showDialog() || handled;
    }

    /** Shows the chooser or, while one of its routes is selected, the controller dialog. */
    public boolean showDialog() {
        Activity activity = getActivity();
        // With no Activity behind the context, this stub returns false; the support library's
        // button throws IllegalStateException when it cannot get a FragmentActivity's fragment
        // manager.
        if (activity == null) {
            return false;
        }
        MediaRouter.RouteInfo selected = mRouter.getSelectedRoute();
        if (!selected.isDefault() && selected.matchesSelector(mSelector)) {
            // This uses the framework android.app.FragmentManager, where the support library uses
            // the FragmentActivity's support fragment manager.
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (fragmentManager.findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) {
                return false;
            }
            mDialogFactory.onCreateControllerDialogFragment().show(fragmentManager, CONTROLLER_FRAGMENT_TAG);
            return true;
        }
        // The chooser is a new AlertDialog on each call, with no check for one already showing.
        // The support library instead shows a tagged chooser fragment and returns false while one
        // is showing.
        final List<MediaRouter.RouteInfo> routes = new ArrayList<MediaRouter.RouteInfo>();
        for (MediaRouter.RouteInfo route : mRouter.getRoutes()) {
            if (!route.isDefault() && route.matchesSelector(mSelector)) {
                routes.add(route);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Cast to");
        if (routes.isEmpty()) {
            builder.setMessage("No devices found");
        } else {
            String[] names = new String[routes.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = routes.get(i).getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mRouter.selectRoute(routes.get(which));
                }
            });
        }
        builder.show();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int min = (int) (MIN_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(Math.max(min, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(min, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        MediaRouter.RouteInfo selected = mRouter.getSelectedRoute();
        boolean connected = !selected.isDefault() && selected.matchesSelector(mSelector);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(connected ? Color.rgb(33, 150, 243) : Color.DKGRAY);
        mRect.set(left + size * 0.1f, top + size * 0.1f, left + size * 0.9f, top + size * 0.9f);
        canvas.drawRoundRect(mRect, size * 0.15f, size * 0.15f, mPaint);
        // The mark: a screen outline.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size * 0.06f);
        mPaint.setColor(Color.WHITE);
        mRect.set(left + size * 0.28f, top + size * 0.32f, left + size * 0.72f, top + size * 0.66f);
        canvas.drawRect(mRect, mPaint);
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
