/*
 * Loads app_font through ResourcesCompat and discards the returned Typeface, so only the loading
 * done by the call matters.
 */
package com.lantalio.utils;

import android.content.Context;
import androidx.core.content.res.ResourcesCompat;

import com.lantalio.R;

/**
 * Loads the app's font (res/font/app_font, the theme's font family) so it is cached before the
 * first screen draws.
 */
public class FontLoader {

    public static void loadFonts(Context context) {
        ResourcesCompat.getFont(context, R.font.app_font);
    }
}
