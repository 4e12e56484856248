/*
 * A CPButton variant that inflates its own layout, binds one text view and keeps the button's text
 * in the inherited mText field, so the text can be applied whenever the view exists.
 */
package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.R;

public class CPSkipButton extends CPButton {

    @InjectView(R.id.skip_catchphrase_button_text_view)
    TextView mTextView;

    public CPSkipButton(Context context) {
        this(context, null);
    }

    public CPSkipButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPSkipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.button_cp_skip, this);
        ButterKnife.inject(this);

        // push the stored text into the freshly injected text view
        setText(mText);

        // Reads the skip button offset dimension into the inherited mOffsetPixels, truncated to
        // whole pixels.
        mOffsetPixels = context.getResources().getDimensionPixelOffset(R.dimen.skip_button_offset);
    }

    @Override
    public void setText(String text) {
        mText = text;
        // mTextView stays null until injection in the constructor, so calls made before that only
        // store the text, which the constructor then replays.
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

}
