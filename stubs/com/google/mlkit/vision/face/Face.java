// Stand-in for ML Kit's detected face (not served by any registry). The detector stand-in finds
// no faces, so none is ever made.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import androidx.annotation.Nullable;

/**
 * Unlike ML Kit's Face, this stub has no landmarks, contours, tracking id or head angle about the
 * X axis, only the box, three probabilities and the Y and Z angles.
 */
public class Face {

    private final Rect boundingBox;
    private final Float smilingProbability;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;
    private final float headEulerAngleY;
    private final float headEulerAngleZ;

    Face(Rect boundingBox, Float smilingProbability, Float leftEyeOpenProbability,
            Float rightEyeOpenProbability, float headEulerAngleY, float headEulerAngleZ) {
        this.boundingBox = boundingBox;
        this.smilingProbability = smilingProbability;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
        this.headEulerAngleY = headEulerAngleY;
        this.headEulerAngleZ = headEulerAngleZ;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    @Nullable
    public Float getSmilingProbability() {
        return smilingProbability;
    }

    @Nullable
    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    @Nullable
    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }

    public float getHeadEulerAngleZ() {
        return headEulerAngleZ;
    }
}
