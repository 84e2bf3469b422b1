/* Stand-in for the CameraX alpha API (androidx.camera.core) that this app calls; no registry here serves that version, and there is no camera device here. */
package androidx.camera.core;

import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;
import java.util.Set;

public class CameraX {
    static final Set<Object> bound = new HashSet<>();

    public enum LensFacing { FRONT, BACK }

    /**
     * The owner is ignored here, while CameraX binds use cases to its lifecycle.
     */
    public static void bindToLifecycle(LifecycleOwner owner, Object... useCases) {
        for (Object useCase : useCases) {
            bound.add(useCase);
        }
    }

    public static void unbindAll() {
        bound.clear();
    }
}
