/*
 * Supplies the media route controller dialog as a CPMediaRouteControllerDialog with volume control
 * switched on, in place of the library's default dialog.
 */
package com.eltelor.catchphrase.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialogFragment;

import com.eltelor.catchphrase.app.CPMediaRouteControllerDialog;

public class CPMediaRouteControllerDialogFragment
        extends MediaRouteControllerDialogFragment {
    private CPMediaRouteControllerDialog mCustomControllerDialog;

    @Override
    public CPMediaRouteControllerDialog onCreateControllerDialog(
            Context context,
            Bundle savedInstanceState) {
        // Each call builds a fresh dialog from the host activity and the given context and
        // replaces the stored reference.
        mCustomControllerDialog =
                new CPMediaRouteControllerDialog(getActivity(), context);

        mCustomControllerDialog.setVolumeControlEnabled(true);
        return mCustomControllerDialog;
    }
}
