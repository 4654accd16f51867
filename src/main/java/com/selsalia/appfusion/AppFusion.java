/*
 * Java-side handle to a native mini app loaded from the appfusion library. The constructor asks
 * native code to build an app of the current type and size and stores the returned pointer in
 * ptr_. It passes in the previous instance pointer, an asset-backed MediaManager and the settings.
 * Every public method forwards ptr_ and its arguments to the matching native function.
 */
package com.selsalia.appfusion;

public class AppFusion
{
    /**
     * Native instance address; 0 until createMiniApp returns.
     */
    private long ptr_;
    private long imageRef_;
    private MediaManager mediaManager;

    static
    {
        // Runs once, when the class is first used, before any native method can be called.
        System.loadLibrary("appfusion");
    }

    public AppFusion(int width, int height, long previousPtr)
    {
        ptr_ = 0;
        imageRef_ = 0;

        mediaManager = new MediaManager();
        mediaManager.amgr = MainActivity.getAppContext().getAssets();

        ptr_ = createMiniApp(previousPtr, MiniAppActivity.getAppType().toInt(), width, height, mediaManager, MiniAppActivity.getAppSettings());
    }

    @Override
    public void finalize()
    {
        // Hands the pointer back to native code for destruction when the object is garbage
        // collected.
        destroyInstance(ptr_);
    }

    public void Render()
    {
        doRender(ptr_);
    }

    public void Animate(float _dt)
    {
        doAnimate(ptr_, _dt);
    }

    public void TouchStarted(float _x, float _y)
    {
        doTouchStarted(ptr_, _x, _y);
    }

    public void TouchMoved(float _x, float _y)
    {
        doTouchMoved(ptr_, _x, _y);
    }

    public void TouchFinished(float _x, float _y)
    {
        doTouchFinished(ptr_, _x, _y);
    }

    public AudioRequest CurrentAudioRequest()
    {
        AudioRequest audioRequest = new AudioRequest();

        // The fresh request starts with action None and is passed to native code to fill in; the
        // int result is ignored.
        getCurrentAudioRequest(ptr_, audioRequest);

        return audioRequest;
    }

    public long	getAppPointer()
    {
        return ptr_;
    }

    private native long createMiniApp(long _ptr, int _appType, int _width, int _height, MediaManager _mgr, AppSettings _settings);
    private native void destroyInstance(long _ptr);

    // Flow control
    private native void doAnimate(long _ptr, float _dt);
    private native void doRender(long _ptr);
    private native int getCurrentAudioRequest(long _ptr, AudioRequest _request);

    // Interaction
    private native void doTouchStarted(long _ptr, float _x, float _y);
    private native void doTouchMoved(long _ptr, float _x, float _y);
    private native void doTouchFinished(long _ptr, float _x, float _y);
}
