// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// the actions and score a liveness check asks for.
package com.baidu.idl.facelive.api.entity;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class LivenessValueModel {

    public List<LivenessTypeEnum> actionList = new ArrayList<>();
    public int actionRandomNumber;
    public float livenessScore;
}
