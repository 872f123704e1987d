/*
 * Renderer stand-in (Robolectric has no GPU): Android's GLThread runs no queued events.
 * libGDX's AndroidGraphics.pause() queues one that draws the pause frame on that thread, racing
 * the GL thread the driver plays, which would then go on while the game still pauses. The driver
 * draws that frame itself. Registered globally in robolectric.properties, beside the GLES20 shadow.
 */
package quavitro.android.stickyninjasd.renderer;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewExt extends ShadowGLSurfaceView {
    @Implementation
    protected void queueEvent(Runnable event) {
    }
}
