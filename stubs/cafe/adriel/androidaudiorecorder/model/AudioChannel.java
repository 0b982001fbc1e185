// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder), a microphone that no registry serves:
// the recording's channels.
package cafe.adriel.androidaudiorecorder.model;

public enum AudioChannel {
    STEREO
}
