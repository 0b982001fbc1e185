// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// the result of FaceLiveManager.startFaceLiveness.
package com.baidu.idl.facelive.api.callback;

import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;

public interface LivenessCallback {

    void onLivenessResult(LivenessResult result);

    void onLivenessCancel();

    void onLivenessStatus(LivenessStatus status);
}
