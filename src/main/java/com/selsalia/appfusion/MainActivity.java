/*
 * Builds the launcher screen and links each of its four buttons to MiniAppActivity, passing that
 * button's mini app code in the "MiniAppType" extra. m_appContext is a static that
 * AppFusionApplication fills when the process starts. MediaManager reads it through getAppContext
 * to reach the files dir and the content resolver, so it has to be set before any of those calls.
 */
package com.selsalia.appfusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

/**
 * The launcher: lists the mini apps and opens the one that is tapped.
 */
public class MainActivity extends Activity
{
    // Set by AppFusionApplication when the process starts, also for a screen restored without the launcher
    static Context m_appContext = null;

    /**
     * Returns null until AppFusionApplication.onCreate has run. MediaManager calls it with no null
     * check.
     */
    public static Context getAppContext()
    {
        return m_appContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Maps button view ids to mini apps. Adding a mini app takes one put here and a matching
        // view in activity_main.
        final SparseArray<MiniAppActivity.MiniApp> miniApps = new SparseArray<MiniAppActivity.MiniApp>();
        miniApps.put(R.id.shockapp_button, MiniAppActivity.MiniApp.ShockApp);
        miniApps.put(R.id.tazerapp_button, MiniAppActivity.MiniApp.TazerApp);
        miniApps.put(R.id.splatapp_button, MiniAppActivity.MiniApp.SplatApp);
        miniApps.put(R.id.popapp_button, MiniAppActivity.MiniApp.PopApp);

        for (int i = 0; i < miniApps.size(); i++)
        {
            final MiniAppActivity.MiniApp miniApp = miniApps.valueAt(i);

            // miniApp is a fresh final in each pass, so each listener keeps its own app.
            // MiniAppActivity turns the code back with values()[code], so toInt() must equal the
            // ordinal.
            findViewById(miniApps.keyAt(i)).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View _view)
                {
                    Intent miniAppIntent = new Intent(MainActivity.this, MiniAppActivity.class);
                    miniAppIntent.putExtra("MiniAppType", miniApp.toInt());
                    startActivity(miniAppIntent);
                }
            });
        }
    }
}
