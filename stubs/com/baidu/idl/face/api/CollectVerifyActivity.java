// Stand-in for the face SDK demo's verify page (com.baidu.idl.face.api, not served), which checks the collected
// face at the vendor's server: with no such server it reports that no check was made and closes.
package com.baidu.idl.face.api;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.idl.face.api.manager.FaceServiceManager;

import java.util.HashMap;
import java.util.Map;

public class CollectVerifyActivity extends Activity {

    private static final int ERROR_NO_VERIFY_SERVICE = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceServiceManager manager = FaceServiceManager.getInstance();
        if (manager.faceServiceCallbck != null) {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("resultMsg", "no face verify service");
            manager.faceServiceCallbck.onCallback(ERROR_NO_VERIFY_SERVICE, resultMap);
            manager.faceServiceCallbck = null;
        }
        finish();
    }
}
