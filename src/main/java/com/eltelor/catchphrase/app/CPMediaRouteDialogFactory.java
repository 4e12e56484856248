/*
 * Supplies this app's controller dialog fragment in place of the default; the chooser dialog is
 * inherited unchanged.
 */
package com.eltelor.catchphrase.app;

import android.support.v7.app.MediaRouteDialogFactory;

import com.eltelor.catchphrase.app.fragments.CPMediaRouteControllerDialogFragment;

public class CPMediaRouteDialogFactory extends MediaRouteDialogFactory {

    @Override
    public CPMediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new CPMediaRouteControllerDialogFragment();
    }

}
