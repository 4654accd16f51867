/*
 * Carries one audio, vibration or strobe instruction from native code to AppAudio. Native code
 * receives an instance to fill, and AppAudio.processAudioRequest acts on its action code.
 * SoundAction gives each instruction a fixed integer code equal to its declaration position.
 */
package com.selsalia.appfusion;

public class AudioRequest
{
    public enum SoundAction
    {
        None                (0),
        AudioPlay           (1),
        AudioPlayLooping    (2),
        AudioPause          (3),
        AudioStop           (4),
        AudioVolume			(5),
        SoundPlay           (6),
        SoundRepeat_4       (7),
        SoundRepeat_8       (8),
        SoundRepeat_12      (9),
        SoundRepeat_16      (10),
        SoundStop           (11),
        Vibrate             (12),
        VibrateLooping      (13),
        VibrateStop         (14),
        StrobeStart			(15),
        StrobeStop			(16);

        private final int action;
        public int action() {return  action;}

        SoundAction(int _code) {
            this.action = _code;
        }
    }

    /**
     * Holds a SoundAction code as a plain int; AppAudio turns it back into the enum through
     * SoundAction.values().
     */
    protected int action;
    protected String soundID;
    protected float volume;
    protected boolean hasRequests;

    public AudioRequest()
    {
        action = SoundAction.None.action();
        soundID = "NoSound";
        volume = 1.0f;
        hasRequests = false;
    }

}
