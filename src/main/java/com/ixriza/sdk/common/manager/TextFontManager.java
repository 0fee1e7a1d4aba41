/*
 * Applies one of two bundled fonts to TextViews. Each Typeface is loaded from the assets "fonts"
 * folder on first use and cached in a static field. The game main activity from GlobalController
 * supplies the asset context, so it must be set before the first call.
 */
package com.ixriza.sdk.common.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ixriza.sdk.social.controller.GlobalController;

import java.io.File;

public class TextFontManager {
    private static Typeface normalTypeface = null;
    private final static String NORMAL_TYPE_FACE = "BOOKOS.TTF";
    private static Typeface boldTypeface = null;
    private final static String BOLD_TYPE_FACE = "BOOKOSB.TTF";
    private static TextFontManager textFontManager = null;

    public static TextFontManager getInstance() {
        if (textFontManager == null) {
            textFontManager = new TextFontManager();
        }
        return textFontManager;
    }

    /**
     * A null TextView is ignored, and in that case no typeface is loaded.
     */
    public void setBoldTypeface(TextView tv) {
        if (tv != null) {
            tv.setTypeface(getBoldTypeface(GlobalController.getInstance().getGameMainActivity()));
        }
    }

    public void setNormalTypeface(TextView tv) {
        if (tv != null) {
            tv.setTypeface(getNormalTypeface(GlobalController.getInstance().getGameMainActivity()));
        }
    }

    private Typeface getNormalTypeface(Context context) {
        // After the first load every call reuses the cached Typeface, so the context only matters
        // the first time.
        if (normalTypeface == null) {
            normalTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts" + File.separator + NORMAL_TYPE_FACE);
        }
        return normalTypeface;
    }

    private Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts" + File.separator + BOLD_TYPE_FACE);
        }
        return boldTypeface;
    }

}
