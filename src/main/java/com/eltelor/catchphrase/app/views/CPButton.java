package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltelor.catchphrase.app.R;

/**
 * Base of the game's buttons. The label comes from the android:text attribute of the layout that
 * uses the button and is kept in mText; subclasses inflate their own children and show it. While
 * pressed, the children move down by mOffsetPixels, so the button looks pushed in.
 */
public class CPButton extends FrameLayout {

    /**
     * The label. Subclasses read it after inflating their text view.
     */
    protected String mText = "";
    /**
     * How far the children move down while pressed. Subclasses may set their own.
     */
    protected int mOffsetPixels;
    /**
     * The text view that shows mText, for subclasses that hand it over with setLabelView.
     */
    private TextView mLabelView;

    public CPButton(Context context) {
        this(context, null);
    }

    public CPButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // getText resolves @string references as well as literal text
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text},
                    defStyle, 0);
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) {
                mText = text.toString();
            }
        }

        mOffsetPixels = getResources().getDimensionPixelOffset(R.dimen.cp_button_pressed_offset);
        setClickable(true);
    }

    /**
     * Lets this class show mText in the given text view, or the default text if the layout gave
     * none.
     */
    protected void setLabelView(TextView labelView, int defaultTextId) {
        mLabelView = labelView;
        if (TextUtils.isEmpty(mText)) {
            mText = getContext().getString(defaultTextId);
        }
        setText(mText);
    }

    /**
     * Subclasses with their own text view override this to show the text there.
     */
    public void setText(String text) {
        mText = text;
        if (mLabelView != null) {
            mLabelView.setText(text);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // push the content down while the finger is on the button
        float offset = pressed ? mOffsetPixels : 0;
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).setTranslationY(offset);
        }
    }
}
