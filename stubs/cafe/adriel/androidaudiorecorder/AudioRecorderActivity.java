// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder), a microphone that no registry serves:
// the recorder page. With no microphone it records nothing and returns RESULT_CANCELED.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.os.Bundle;

public class AudioRecorderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
