/*
 * A CPButton variant that inflates the standard button layout, binds its text view and mirrors the
 * inherited mText into it. Two helpers let callers change the text size and the text view's width
 * after construction.
 */
package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.R;

public class CPStandardButton extends CPButton {

    @InjectView(R.id.catchphrase_button_text_view)
    TextView mTextView;

    public CPStandardButton(Context context) {
        this(context, null);
    }

    public CPStandardButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPStandardButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.button_cp_standard, this);
        ButterKnife.inject(this);

        // push the stored text into the freshly injected text view
        setText(mText);
    }

    public void setPurchaseButtonTextSize() {
        // Uses 15 scaled pixels, so the size follows the user's font scale setting.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    public void setRestoreButtonWidth() {
        ViewGroup.LayoutParams params = mTextView.getLayoutParams();
        // The width comes from a dimension resource, rounded to whole pixels by
        // getDimensionPixelSize.
        params.width = getResources().getDimensionPixelSize(R.dimen.restore_button_width);
    }

    @Override
    public void setText(String text) {
        mText = text;
        // Null until injection in the constructor; text set earlier is only stored and is replayed
        // there.
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

}
