/*
 * Loads the app fonts once through FontLoader when the application process starts.
 */
package com.lantalio;

import android.app.Application;

import com.lantalio.utils.FontLoader;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FontLoader.loadFonts(this);
    }
}
