/*
 * Runs one mini app full screen on a GLSurfaceView with GLES 2, and acts as that view's renderer
 * itself. onCreate reads the mini app code from the intent into the static m_appType and builds
 * AppSettings and AppAudio. onResume re-reads the settings before it resumes the GL thread. Each
 * onSurfaceChanged builds a new AppFusion engine from the old one's pointer. Each onDrawFrame
 * animates the engine by the elapsed seconds, renders it and forwards its audio request to
 * AppAudio. Touch handling, surface change and drawing are all synchronized on the activity, so a
 * touch from the UI thread never meets an engine that is half built.
 */
package com.selsalia.appfusion;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.selsalia.appfusion.preferences.AppPreferencesActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs one mini app full screen: the engine draws each frame on the GL thread,
 * gets the touches and hands back its audio requests. Touches come on the UI
 * thread: the engine is reached under this activity's lock only.
 */
public class MiniAppActivity extends Activity implements GLSurfaceView.Renderer
{
    /**
     * Codes sent as "MiniAppType". onCreate looks them up with values()[code], so each code must
     * equal its ordinal.
     */
    public enum MiniApp
    {
        ShockApp    (0),
        TazerApp    (1),
        SplatApp    (2),
        PopApp      (3);

        private final int type;
        public int toInt() {return type;}

        MiniApp(int _code) {
            this.type = _code;
        }
    }

    private static final int CHOOSE_BACKGROUND = 1;

    /**
     * Static so other classes reach them through getAppType and getAppSettings without a reference
     * to the activity. Each onCreate replaces them.
     */
    private static MiniApp m_appType = MiniApp.ShockApp;
    private static AppSettings m_appSettings = null;

    private GLSurfaceView m_surfaceView;
    private AppAudio m_appAudio;
    private AppFusion m_appFusion = null;
    private long m_lastFrameTime = 0;

    public static MiniApp getAppType()
    {
        return m_appType;
    }

    public static AppSettings getAppSettings()
    {
        return m_appSettings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing extra gives 0, which is ShockApp. A code outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        m_appType = MiniApp.values()[getIntent().getIntExtra("MiniAppType", 0)];
        m_appSettings = new AppSettings(this);
        m_appAudio = new AppAudio(this);

        m_surfaceView = new GLSurfaceView(this);
        m_surfaceView.setEGLContextClientVersion(2);
        m_surfaceView.setRenderer(this);
        setContentView(m_surfaceView);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Settings are re-read on each return, for example from the settings screen. The engine
        // only takes them up when onSurfaceChanged builds a new one.
        m_appSettings.updateFromPreferences();
        m_surfaceView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pauses the GL thread so that no frame is drawn while the activity is in the background.
        m_surfaceView.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu _menu)
    {
        // The string resource ids also serve as item ids, and onOptionsItemSelected switches on
        // them.
        _menu.add(Menu.NONE, R.string.menu_settings, Menu.NONE, R.string.menu_settings);
        _menu.add(Menu.NONE, R.string.menu_backgrond, Menu.NONE, R.string.menu_backgrond);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem _item)
    {
        switch (_item.getItemId())
        {
            case R.string.menu_settings:
                Intent settings = new Intent(this, AppPreferencesActivity.class);
                // Passes the mini app code on, the same way the launcher passes it to this
                // activity.
                settings.putExtra("MiniAppType", m_appType.toInt());
                startActivity(settings);
                return true;
            case R.string.menu_backgrond:
                // The engine made at the next surface change loads the new background
                startActivityForResult(new Intent(this, BackgroundActivity.class), CHOOSE_BACKGROUND);
                return true;
        }
        return super.onOptionsItemSelected(_item);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent _event)
    {
        // A touch that comes before the first surface change finds no engine, so it is reported as
        // unhandled.
        if (m_appFusion == null)
            return false;

        // getX and getY read the first pointer only. Extra fingers going down or up match no case.
        // CANCEL ends the touch the same way UP does.
        switch (_event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                m_appFusion.TouchStarted(_event.getX(), _event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                m_appFusion.TouchMoved(_event.getX(), _event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                m_appFusion.TouchFinished(_event.getX(), _event.getY());
                break;
        }
        return true;
    }

    public void onSurfaceCreated(GL10 _gl, EGLConfig _config)
    {
    }

    public synchronized void onSurfaceChanged(GL10 _gl, int _width, int _height)
    {
        // The engine is made anew with the current settings and background
        m_appFusion = new AppFusion(_width, _height, m_appFusion != null ? m_appFusion.getAppPointer() : 0);
        // Resetting the clock here keeps the first Animate step from counting the time before this
        // surface. After a 5 s pause that step would otherwise be 5.0.
        m_lastFrameTime = SystemClock.uptimeMillis();
    }

    public synchronized void onDrawFrame(GL10 _gl)
    {
        long now = SystemClock.uptimeMillis();
        // Milliseconds become seconds here: 16 ms since the last frame gives 0.016.
        m_appFusion.Animate((now - m_lastFrameTime) / 1000.0f);
        m_lastFrameTime = now;

        m_appFusion.Render();
        // The audio request is read after Render on every frame, so AppAudio is driven from the GL
        // thread.
        m_appAudio.processAudioRequest(m_appFusion.CurrentAudioRequest());
    }
}
