/*
 * Application subclass whose onCreate only runs the default startup.
 */
package com.minedor.ashpazi.Ui;

import android.app.Application;

public class FontDastnevis extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
