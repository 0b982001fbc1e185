package com.baidu.idl.face.api.manager;

import java.util.Map;

/**
 * Result of a FaceServiceManager collect or verify: a code (0 on success) and its fields, e.g. "resultMsg" and "data".
 */
public interface FaceServiceCallbck {

    void onCallback(int resultCode, Map<String, Object> resultMap);
}
