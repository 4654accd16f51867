/*
 * Turns sound, vibration and torch requests into platform calls. processAudioRequest maps an
 * AudioRequest's numeric action to one of four things: playSound, pause or stop on the player, the
 * vibrator, or the flash helpers. All of these act on objects created once in the constructor. One
 * MediaPlayer is shared by every sound, so starting a new sound resets and replaces whatever was
 * playing. The torch is lit by opening the camera in startFlashing and released in stopFlashing,
 * so the two must be called in that order.
 */
package com.selsalia.appfusion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;
import java.util.Locale;

public class AppAudio
{
    private Context m_context;
    private MediaPlayer m_mediaPlayer;
    private Vibrator m_vibrator;
    /**
     * Opened by startFlashing, then released and set back to null by stopFlashing; null from
     * construction until the first startFlashing.
     */
    private Camera m_camera;
    /**
     * Gates both strobe actions in processAudioRequest; the constructor sets it to false.
     */
    private boolean m_strobe;

    public AppAudio(final Context _context)
    {
        m_context = _context;

        m_mediaPlayer = new MediaPlayer();

        m_vibrator = (Vibrator)m_context.getSystemService(Context.VIBRATOR_SERVICE);

        m_camera = null;
        m_strobe = false;

        // Must run after the player is created, since it registers listeners on m_mediaPlayer.
        initMediaListener();
    }

    public void	processAudioRequest(AudioRequest _req)
    {
        // The enum codes run 0 to 16 in declaration order, so indexing values() by the code gives
        // the matching constant; a code outside that range throws ArrayIndexOutOfBoundsException
        // here.
        final AudioRequest.SoundAction action = AudioRequest.SoundAction.values()[_req.action];

        switch (action)
        {
            case None:
                break;

            case AudioPlay:
            case SoundPlay:
                playSound(_req.soundID, false);
                break;

            // The repeat counts are not applied here: each of these plays the sound looping until
            // it is stopped.
            case AudioPlayLooping:
            case SoundRepeat_4:
            case SoundRepeat_8:
            case SoundRepeat_12:
            case SoundRepeat_16:
                playSound(_req.soundID, true);
                break;

            case AudioPause:
                pause();
                break;

            case AudioStop:
            case SoundStop:
                stop();
                break;

            case Vibrate:
                // A single 300 ms buzz.
                m_vibrator.vibrate(300);
                break;

            case VibrateLooping:
                // Vibrator patterns alternate off and on durations: wait 0 ms, buzz 300 ms, pause
                // 0 ms. Repeating from index 0 gives a continuous buzz until VibrateStop cancels
                // it.
                long[] pattern = {0,300,0};
                m_vibrator.vibrate(pattern, 0);
                break;

            case VibrateStop:
                m_vibrator.cancel();
                break;

            case StrobeStart:
                if (m_strobe)
                    startFlashing();
                break;
                
            case StrobeStop:
                if (m_strobe)
                    stopFlashing();
                break;

            // Volume requests take no action here; the player's volume is changed only through
            // setVolume.
            case AudioVolume:
            default:
                break;
        }
    }

    public void playSound(final String _soundID, boolean _looping)
    {
        // Internal file name is derived from filename, filename delimited
        // by final .
        int pos = _soundID.lastIndexOf('.');
        // For example "Boing.WAV" gives pos 5 and filename "Boing", which becomes the raw resource
        // name "boing". With no dot, pos is -1 and substring throws
        // StringIndexOutOfBoundsException, which none of the catches below handle.
        String filename = _soundID.substring(0, pos);

        try
        {
            // reset returns the shared player to its idle state from any earlier state, which
            // setDataSource requires, and drops the previous sound.
            m_mediaPlayer.reset();
            // The raw resource name is lowercased using the default locale.
            m_mediaPlayer.setDataSource(MainActivity.getAppContext(), Uri.parse("android.resource://com.selsalia.appfusion/raw/" + filename.toLowerCase(Locale.getDefault())));
            // prepare blocks until the sound is ready, so start can follow directly.
            m_mediaPlayer.prepare();
            m_mediaPlayer.setLooping(_looping);
            m_mediaPlayer.start();
        }
        catch (IllegalArgumentException e)
        {
            // Each failure is only printed; the caller gets no signal.
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void	setVolume(float _volume)
    {
        m_mediaPlayer.setVolume(_volume, _volume);
    }

    public void pause()
    {
        m_mediaPlayer.pause();
    }

    public void stop()
    {
        m_mediaPlayer.stop();
    }

    @Override
    protected void finalize()
    {
        // Frees the native player when the object is garbage collected.
        m_mediaPlayer.release();
    }

    public void startFlashing()
    {
        try {
            // Without a camera flash the method does nothing.
            if (m_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                m_camera = Camera.open();
                Camera.Parameters p = m_camera.getParameters();
                // Torch mode keeps the LED lit steadily until stopFlashing releases the camera.
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                m_camera.setParameters(p);
                m_camera.startPreview();
            }
        } catch (Exception e) {
            // Any failure, including Camera.open throwing when the camera cannot be opened, is
            // only printed.
            e.printStackTrace();
        }
    }

    public void stopFlashing()
    {
        try {
            if (m_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                // If startFlashing was never called or failed before opening the camera, m_camera
                // is null here and the NullPointerException is caught and printed below.
                m_camera.stopPreview();
                m_camera.release();
                m_camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMediaListener()
    {
        m_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });

        m_mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int arg1, int arg2) {
            }
        });

        m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });

        m_mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                // Stops playback whenever a seek completes; the other three listeners do nothing.
                m_mediaPlayer.stop();

            }
        });
    }

}
