package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.util.AttributeSet;

import com.eltelor.catchphrase.app.R;

/**
 * The home screen's pass-and-play button. Shows android:text if the layout gives one, otherwise
 * "Pass and play".
 */
public class CPHomeButton extends CPButton {

    public CPHomeButton(Context context) {
        this(context, null);
    }

    public CPHomeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPHomeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // the shade under the face, seen below it; pressing moves the face onto it
        setBackgroundResource(R.drawable.home_button_shade);
        mOffsetPixels = context.getResources().getDimensionPixelOffset(R.dimen.home_button_offset);
        inflate(getContext(), R.layout.cp_home_button, this);

        // the layout's android:text, or the default word
        setLabelView(findViewById(R.id.home_button_text_view), R.string.home_pass_n_play_label);
    }
}
