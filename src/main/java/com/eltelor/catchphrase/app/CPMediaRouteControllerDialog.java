/*
 * Media route controller dialog whose media control area is replaced with this app's own layout.
 */
package com.eltelor.catchphrase.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.view.View;

public class CPMediaRouteControllerDialog extends MediaRouteControllerDialog {


    public CPMediaRouteControllerDialog(Activity activity, Context context) {
        super(context);
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // by a parent.
        return getLayoutInflater().inflate(R.layout.custom_media_route_controller_controls_dialog, null);
    }
}
