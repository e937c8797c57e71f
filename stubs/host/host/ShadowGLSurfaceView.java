// Stands in for the GL thread of GLSurfaceView under Robolectric: the Renderer is called on the
// main looper (no EGL context; GL10 and EGLConfig are null), so GL pixels read back blank.
package host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = view.getWidth() > 0 || params == null ? view.getWidth() : params.width;
        int height = view.getHeight() > 0 || params == null ? view.getHeight() : params.height;
        // GLSurfaceView calls these on its GL thread once a surface exists, but here both run at
        // once on the caller's thread, sized from the layout params while the view is unmeasured.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    @Implementation
    protected void requestRender() {
        if (renderer != null) {
            new Handler(Looper.getMainLooper()).post(() -> renderer.onDrawFrame(null));
        }
    }

    /** Frames are drawn on request only; the real method needs the GL thread. */
    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    /** No GL thread to pause or resume. */
    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }
}
