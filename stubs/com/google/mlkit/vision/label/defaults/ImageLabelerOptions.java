// Stand-in for ML Kit's default image labeler options (not served by any registry): the threshold
// is kept, but the labeler stand-in finds nothing whatever it is.
package com.google.mlkit.vision.label.defaults;

public class ImageLabelerOptions {

    private final float confidenceThreshold;

    private ImageLabelerOptions(float confidenceThreshold) {
        this.confidenceThreshold = confidenceThreshold;
    }

    public static class Builder {
        private float confidenceThreshold;

        public Builder setConfidenceThreshold(float confidenceThreshold) {
            this.confidenceThreshold = confidenceThreshold;
            return this;
        }

        public ImageLabelerOptions build() {
            return new ImageLabelerOptions(confidenceThreshold);
        }
    }
}
