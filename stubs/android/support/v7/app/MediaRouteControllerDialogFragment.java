// Stand-in for the support library's android.support.v7.app.MediaRouteControllerDialogFragment,
// on android.app.DialogFragment as this project uses: its dialog is onCreateControllerDialog's.
package android.support.v7.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

public class MediaRouteControllerDialogFragment extends DialogFragment {

    public MediaRouteControllerDialogFragment() {
        setCancelable(true);
    }

    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new MediaRouteControllerDialog(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return onCreateControllerDialog(getActivity(), savedInstanceState);
    }
}
