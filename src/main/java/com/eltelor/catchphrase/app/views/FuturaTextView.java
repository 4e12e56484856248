/*
 * A TextView that sets one of two condensed fonts loaded from app assets, chosen by a layout
 * attribute. The fonts are loaded into static fields on the first construction and shared by every
 * later instance. A RuntimeException while loading is logged instead of thrown, and since the
 * guard checks FUTURA_MEDIUM, a later construction retries if that font did not load.
 */
package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.utils.CPLog;

public class FuturaTextView extends TextView {
    /**
     * Values of the FuturaTextView attribute: 0 selects medium, 1 selects condensed extra bold.
     */
    private static final int MEDIUM = 0;
    private static final int CONDENSED_EXTRA_BOLD = 1;

    public static Typeface FUTURA_MEDIUM;
    public static Typeface FUTURA_CONDENSED_EXTRA_BOLD;

    public FuturaTextView(Context context) {
        this(context, null);
    }

    public FuturaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuturaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (FUTURA_MEDIUM == null) {
            try {
                AssetManager amgr = context.getApplicationContext().getAssets();
                FUTURA_MEDIUM = Typeface.createFromAsset(amgr, "fonts/futura-std-condensed.ttf");
                FUTURA_CONDENSED_EXTRA_BOLD = Typeface.createFromAsset(amgr,
                        "fonts/futura_std_condensed_extra_bold.ttf");
            } catch (RuntimeException ex) {
                CPLog.e("HockeyApp", "Unable to create font", ex);
            }
        }

        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // Extra bold is the default both when there are no attributes and when the attribute is
        // not set.
        int value = CONDENSED_EXTRA_BOLD;
        Typeface font;

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FuturaTextView);
            value = array.getInt(0, CONDENSED_EXTRA_BOLD);
            array.recycle();
        }

        switch (value) {
            case MEDIUM:
                font = FUTURA_MEDIUM;
                break;
            case CONDENSED_EXTRA_BOLD:
                font = FUTURA_CONDENSED_EXTRA_BOLD;
                break;
            // Any other attribute value leaves the TextView's current typeface unchanged.
            default:
                return;
        }

        setTypeface(font);
    }
}
