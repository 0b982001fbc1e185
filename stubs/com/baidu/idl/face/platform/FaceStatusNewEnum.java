// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// the status of a liveness check.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK
}
