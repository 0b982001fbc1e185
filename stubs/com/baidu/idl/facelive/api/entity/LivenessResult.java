// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// the outcome of a liveness check.
package com.baidu.idl.facelive.api.entity;

import com.baidu.idl.face.platform.FaceStatusNewEnum;

import org.json.JSONObject;

public class LivenessResult {

    private final FaceStatusNewEnum status;
    private final JSONObject imageData;

    public LivenessResult(FaceStatusNewEnum status, JSONObject imageData) {
        this.status = status;
        this.imageData = imageData;
    }

    public FaceStatusNewEnum getStatus() {
        return status;
    }

    /**
     * {"imageData": [Base64 image, ...]}
     */
    public JSONObject getImageData() {
        return imageData;
    }
}
