/* Stand-in for the CameraX alpha API (androidx.camera.core) that this app calls; no registry here serves that version, and there is no camera device here. */
package androidx.camera.core;

import android.graphics.SurfaceTexture;

/** A preview use case; with no camera here it never has an output to hand on. */
public class Preview {
    public Preview(PreviewConfig config) {
    }

    /**
     * The listener is dropped, unlike in CameraX.
     */
    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public abstract static class PreviewOutput {
        public abstract SurfaceTexture getSurfaceTexture();
    }
}
