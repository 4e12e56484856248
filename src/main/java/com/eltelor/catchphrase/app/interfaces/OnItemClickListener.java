/*
 * Callback reporting a clicked view together with its position.
 */
package com.eltelor.catchphrase.app.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
