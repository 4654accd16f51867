package com.selsalia.appfusion;

import android.app.Application;

/**
 * Keeps the application context for MainActivity.getAppContext() from the start of the process.
 */
public class AppFusionApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before any activity is created, so a screen restored without the launcher already
        // finds the context.
        MainActivity.m_appContext = getApplicationContext();
    }
}
