/* Stand-in for the CameraX alpha API (androidx.camera.core) that this app calls; no registry here serves that version, and there is no camera device here. */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Takes a picture once bound: with no camera here, the picture is a small plain grey image. */
public class ImageCapture {

    public enum CaptureMode { MIN_LATENCY, MAX_QUALITY }

    public enum UseCaseError { UNKNOWN_ERROR, FILE_IO_ERROR }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(UseCaseError useCaseError, String message, Throwable cause);
    }

    /**
     * The config is ignored here, while CameraX takes the lens and capture mode from it.
     */
    public ImageCapture(ImageCaptureConfig config) {
    }

    public void takePicture(File file, OnImageSavedListener listener) {
        if (!CameraX.bound.contains(this)) {
            listener.onError(UseCaseError.UNKNOWN_ERROR, "Not bound to a lifecycle", null);
            return;
        }
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            listener.onError(UseCaseError.FILE_IO_ERROR, e.getMessage(), e);
            return;
        }
        listener.onImageSaved(file);
    }
}
