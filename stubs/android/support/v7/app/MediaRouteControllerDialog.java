// Stand-in for the support library's android.support.v7.app.MediaRouteControllerDialog: a dialog
// that shows the selected route's name above onCreateMediaControlView's view, a volume
// slider for the route's Cast device when enabled, and a Disconnect button, which selects the
// default route (so the Cast route is unselected).
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MediaRouteControllerDialog extends Dialog {
    private final MediaRouter mRouter;
    private final MediaRouter.RouteInfo mRoute;
    private boolean mVolumeControlEnabled = true;

    public MediaRouteControllerDialog(Context context) {
        super(context);
        mRouter = MediaRouter.getInstance(context);
        // The route is read once here and never refreshed; the support library's dialog follows
        // route changes and dismisses itself once its route is unselected.
        mRoute = mRouter.getSelectedRoute();
    }

    /** Override to show a view of one's own in the dialog; none by default. */
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return null;
    }

    public void setVolumeControlEnabled(boolean enable) {
        mVolumeControlEnabled = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(getContext());
        name.setText(mRoute.getName());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        layout.addView(name);

        View controlView = onCreateMediaControlView(savedInstanceState);
        if (controlView != null) {
            layout.addView(controlView);
        }
        if (mVolumeControlEnabled && mRoute.getVolumeMax() > 0) {
            SeekBar volume = new SeekBar(getContext());
            volume.setMax(mRoute.getVolumeMax());
            volume.setProgress(mRoute.getVolume());
            volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is ignored, so any progress change sets the volume; the support
                    // library's dialog applies only changes made by the user.
                    mRoute.requestSetVolume(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(volume);
        }
        Button disconnect = new Button(getContext());
        disconnect.setText("Disconnect");
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRouter.getSelectedRoute() == mRoute) {
                    mRouter.selectRoute(mRouter.getDefaultRoute());
                }
                dismiss();
            }
        });
        layout.addView(disconnect);
        setContentView(layout);
    }
}
