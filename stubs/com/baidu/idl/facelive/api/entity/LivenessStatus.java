// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// a step of a running liveness check (the stand-in reports none).
package com.baidu.idl.facelive.api.entity;

public class LivenessStatus {
}
