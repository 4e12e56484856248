package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelor.catchphrase.app.Constants;
import com.eltelor.catchphrase.app.R;

/**
 * One avatar of the avatar picker: its image and its name. Selected avatars get a highlighted
 * frame and their "selected" image; avatars taken by another player are faded and marked taken.
 * The name text view shows exactly the avatar's name, because the picker reads it back as a key.
 */
public class AvatarLayout extends FrameLayout {
    private static final float DISABLED_ALPHA = 0.3f;

    ImageView mAvatarImageView;
    TextView mNameTextView;
    TextView mTakenTextView;

    private String mAvatarName = "";
    private boolean mIsSelected = false;
    private boolean mIsDisabled = false;

    public AvatarLayout(Context context) {
        this(context, null);
    }

    public AvatarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.avatar_layout, this);
        mAvatarImageView = findViewById(R.id.avatar_image_view);
        mNameTextView = findViewById(R.id.avatar_name_text_view);
        mTakenTextView = findViewById(R.id.avatar_taken_text_view);

        // a fixed item size for the picker's RecyclerView
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.avatar_layout_width),
                getResources().getDimensionPixelSize(R.dimen.avatar_layout_height));
        int margin = getResources().getDimensionPixelSize(R.dimen.avatar_layout_margin);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);

        setClickable(true);
        updateLook();
    }

    public void setAvatar(String name) {
        mAvatarName = name == null ? "" : name;
        mNameTextView.setText(mAvatarName);
        mAvatarImageView.setContentDescription(mAvatarName);
        updateLook();
    }

    public void setAvatarSelected(boolean selected) {
        mIsSelected = selected;
        updateLook();
    }

    /**
     * Marks the avatar as taken by a connected player (or not).
     */
    public void setDisabledForTeamTwo(boolean disabled) {
        mIsDisabled = disabled;
        updateLook();
    }

    public boolean isDisabled() {
        return mIsDisabled;
    }

    private void updateLook() {
        // the children fade, not this view: the picker animates this view's own alpha
        if (mIsDisabled) {
            setBackgroundResource(R.drawable.avatar_layout_background_disabled);
            mAvatarImageView.setAlpha(DISABLED_ALPHA);
            mNameTextView.setAlpha(DISABLED_ALPHA);
            mTakenTextView.setVisibility(View.VISIBLE);
        } else {
            setBackgroundResource(mIsSelected ? R.drawable.avatar_layout_background_selected
                    : R.drawable.avatar_layout_background);
            mAvatarImageView.setAlpha(1f);
            mNameTextView.setAlpha(1f);
            mTakenTextView.setVisibility(View.GONE);
        }
        mNameTextView.setTextColor(getResources().getColor(mIsSelected && !mIsDisabled
                ? R.color.avatar_layout_name_selected : R.color.avatar_layout_name));

        int image = getImage(mAvatarName, mIsSelected && !mIsDisabled);
        if (image != 0) {
            mAvatarImageView.setImageResource(image);
        } else {
            mAvatarImageView.setImageDrawable(null);
        }
    }

    /**
     * The selected image for a selected avatar, the play image otherwise. Unknown names give 0.
     */
    private static int getImage(String name, boolean selected) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        if (name.equals(Constants.sAvatarOptimusPrime)) {
            return selected ? R.drawable.cp_avatar_optimus_selected_left : R.drawable.cp_avatar_optimus_play;
        } else if (name.equals(Constants.sAvatarRainbowDash)) {
            return selected ? R.drawable.cp_avatar_rainbow_selected_left : R.drawable.cp_avatar_rainbow_play;
        } else if (name.equals(Constants.sAvatarBumblebee)) {
            return selected ? R.drawable.cp_avatar_bumble_selected_left : R.drawable.cp_avatar_bumble_play;
        } else if (name.equals(Constants.sAvatarMrsPotatoHead)) {
            return selected ? R.drawable.cp_avatar_mrsp_selected_left : R.drawable.cp_avatar_mrsp_play;
        } else if (name.equals(Constants.sAvatarMrPotatoHead)) {
            return selected ? R.drawable.cp_avatar_mrp_selected_left : R.drawable.cp_avatar_mrp_play;
        } else if (name.equals(Constants.sAvatarPinkiePie)) {
            return selected ? R.drawable.cp_avatar_pinky_selected_left : R.drawable.cp_avatar_pinky_play;
        }
        return 0;
    }
}
