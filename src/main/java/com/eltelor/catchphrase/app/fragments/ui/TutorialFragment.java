/*
 * Shows the how-to-play layout as an overlay and lets the toolbar's close item remove it through
 * MainActivity.closeTutorial, which redraws the covered screen's toolbar.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.activities.MainActivity;

/**
 * How-to-play screen, opened from the pause screen and from the pass-and-play toolbar. Close
 * returns to the screen under it.
 */
public class TutorialFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close item is shown and the upgrade view hidden.
        mIsUpgradeViewShown = false;
        mIsCloseShown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }

    @Override
    public void onClick(View v) {
        // Every toolbar item other than close is ignored here.
        switch (v.getId()) {
            case R.id.action_menu_item_close:
                ((MainActivity) getActivity()).closeTutorial();
                break;
        }
    }
}
