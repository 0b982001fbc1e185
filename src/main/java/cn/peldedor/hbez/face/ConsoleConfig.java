/*
 * Fixed face-check settings handed out through ConsoleConfigManager. Every value is final and set
 * where it is declared, so changing a threshold means editing it here.
 */
package cn.peldedor.hbez.face;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Face quality and liveness settings for the face check: quality thresholds (0 to 1), brightness
 * bounds, head angles in degrees, and the liveness type (0 colour and action, 1 action, 2 silent,
 * 3 colour) with its actions and score.
 */
public class ConsoleConfig {

    private final float blur = 0.5f;
    /**
     * The lower and upper brightness bounds are 40 and 220, leaving a band 180 units wide.
     */
    private final float illumination = 40f;
    private final float maxIllumination = 220f;
    /**
     * All seven occlusion limits use the same 0.8, but each has its own field and getter, so one
     * region can be changed without touching the others.
     */
    private final float leftEyeOcclu = 0.8f;
    private final float rightEyeOcclu = 0.8f;
    private final float noseOcclu = 0.8f;
    private final float mouthOcclu = 0.8f;
    private final float leftCheekOcclu = 0.8f;
    private final float rightCheekOcclu = 0.8f;
    private final float chinOcclu = 0.8f;
    /**
     * Head angle limits in degrees: 20 for pitch, 18 for yaw and 20 for roll.
     */
    private final int pitch = 20;
    private final int yaw = 18;
    private final int roll = 20;
    /**
     * Value 0 selects colour plus action liveness, according to the mapping in the class comment.
     */
    private final int faceLiveType = 0;
    /**
     * Asks for three actions while the actions list holds four.
     */
    private final int faceActionNum = 3;
    /**
     * Liveness score cut-off on the same 0 to 1 scale as the quality thresholds.
     */
    private final float liveScore = 0.8f;
    /**
     * A mutable ArrayList that getActions returns directly, so a caller that reorders or trims it
     * changes it for every later reader of the shared config.
     */
    private final List<LivenessTypeEnum> actions = new ArrayList<>(Arrays.asList(LivenessTypeEnum.EYE,
            LivenessTypeEnum.MOUTH, LivenessTypeEnum.HEAD_LEFT, LivenessTypeEnum.HEAD_RIGHT));

    public float getBlur() {
        return blur;
    }

    public float getIllumination() {
        return illumination;
    }

    public float getMaxIllumination() {
        return maxIllumination;
    }

    public float getLeftEyeOcclu() {
        return leftEyeOcclu;
    }

    public float getRightEyeOcclu() {
        return rightEyeOcclu;
    }

    public float getNoseOcclu() {
        return noseOcclu;
    }

    public float getMouthOcclu() {
        return mouthOcclu;
    }

    public float getLeftCheekOcclu() {
        return leftCheekOcclu;
    }

    public float getRightCheekOcclu() {
        return rightCheekOcclu;
    }

    public float getChinOcclu() {
        return chinOcclu;
    }

    public int getPitch() {
        return pitch;
    }

    public int getYaw() {
        return yaw;
    }

    public int getRoll() {
        return roll;
    }

    public int getFaceLiveType() {
        return faceLiveType;
    }

    public int getFaceActionNum() {
        return faceActionNum;
    }

    public float getLiveScore() {
        return liveScore;
    }

    public List<LivenessTypeEnum> getActions() {
        return actions;
    }
}
