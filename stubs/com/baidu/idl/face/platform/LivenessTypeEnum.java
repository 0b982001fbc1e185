// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// the actions a liveness check may ask for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    EYE,
    MOUTH,
    HEAD_LEFT,
    HEAD_RIGHT,
    HEAD_UP,
    HEAD_DOWN
}
