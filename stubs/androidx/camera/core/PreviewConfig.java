/* Stand-in for the CameraX alpha API (androidx.camera.core) that this app calls; no registry here serves that version, and there is no camera device here. */
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public class PreviewConfig {
    PreviewConfig() {
    }

    public static class Builder {
        /**
         * Setters ignore their values here, unlike in CameraX.
         */
        public Builder setTargetAspectRatio(Rational aspectRatio) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig();
        }
    }
}
