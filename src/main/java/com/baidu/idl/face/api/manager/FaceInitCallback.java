package com.baidu.idl.face.api.manager;

/**
 * Result of FaceServiceManager.init: the SDK's code (1000 on success) and a message.
 */
public interface FaceInitCallback {

    void onCallback(int resultCode, String resultMsg);
}
