package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;

import com.eltelor.catchphrase.app.R;

/**
 * The home screen's play-on-TV button: the words "Play on TV" and, at its end, the cast icon of a
 * MediaRouteButton (id start_cast_game_media_route_button). Tapping the words clicks this button;
 * tapping the icon clicks the MediaRouteButton.
 */
public class CPHomeCastButton extends CPButton {

    MediaRouteButton mMediaRouteButton;

    public CPHomeCastButton(Context context) {
        this(context, null);
    }

    public CPHomeCastButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPHomeCastButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // the shade under the face, seen below it; pressing moves the face onto it
        setBackgroundResource(R.drawable.home_cast_button_shade);
        mOffsetPixels = context.getResources().getDimensionPixelOffset(R.dimen.home_button_offset);
        inflate(getContext(), R.layout.cp_home_cast_button, this);
        mMediaRouteButton = findViewById(R.id.start_cast_game_media_route_button);

        mMediaRouteButton.setContentDescription(context.getString(R.string.home_cast_icon_description));

        // the layout's android:text, or the default word
        setLabelView(findViewById(R.id.home_cast_button_text_view), R.string.home_play_on_tv_label);
    }

    public MediaRouteButton getMediaRouteButton() {
        return mMediaRouteButton;
    }
}
