// Stand-in for ML Kit's face detector options (not served by any registry): the chosen modes are
// kept, but the detector stand-in finds nothing whatever they are.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {

    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    private final int performanceMode;
    private final int landmarkMode;
    private final int classificationMode;

    private FaceDetectorOptions(int performanceMode, int landmarkMode, int classificationMode) {
        this.performanceMode = performanceMode;
        this.landmarkMode = landmarkMode;
        this.classificationMode = classificationMode;
    }

    /**
     * This Builder has just these three setters, unlike ML Kit's, which can also set contour mode
     * and minimum face size and can enable tracking.
     */
    public static class Builder {
        private int performanceMode = 1;
        private int landmarkMode = 1;
        private int classificationMode = 1;

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(performanceMode, landmarkMode, classificationMode);
        }
    }
}
