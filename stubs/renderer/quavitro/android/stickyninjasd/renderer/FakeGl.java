/*
 * Renderer stand-in (Robolectric has no GPU): the GL10 handed to AndroidGraphics' Renderer
 * callbacks; only glGetString matters (GLVersion parsing).
 */
package quavitro.android.stickyninjasd.renderer;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;

public final class FakeGl {
    private FakeGl() {}

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "glGetString":
                            switch ((Integer) args[0]) {
                                case GL10.GL_VERSION: return "OpenGL ES 2.0 (fake)";
                                case GL10.GL_VENDOR: return "robolectric";
                                case GL10.GL_RENDERER: return "fake";
                                default: return "";
                            }
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "FakeGL10";
                        default:
                            // Every other call does nothing: boolean methods answer false, int
                            // ones 0, the rest null, unlike a real GL10, which draws and reports
                            // state.
                            Class<?> rt = m.getReturnType();
                            if (rt == boolean.class) return false;
                            if (rt == int.class) return 0;
                            return null; // all other GL10 methods are void
                    }
                });
    }
}
