/* Stand-in for the CameraX alpha API (androidx.camera.core) that this app calls; no registry here serves that version, and there is no camera device here. */
package androidx.camera.core;

public class ImageCaptureConfig {
    ImageCaptureConfig() {
    }

    public static class Builder {
        /**
         * Setters ignore their values here, unlike in CameraX.
         */
        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig();
        }
    }
}
