// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder), a microphone that no registry serves:
// the recording's sample rate.
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000
}
