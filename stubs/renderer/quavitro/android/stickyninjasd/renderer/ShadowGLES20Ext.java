/*
 * Renderer stand-in (Robolectric has no GPU): Robolectric's ShadowGLES20 only fakes the int[]
 * variants; libGDX's AndroidGL20 calls the IntBuffer variants (and reads info logs and strings).
 * Unshadowed GLES20 natives are no-ops returning 0 or null, so without this
 * ShaderProgram.isCompiled() is false and SpriteBatch throws. Registered globally in
 * robolectric.properties (shadows=...), keeping one sandbox.
 */
package quavitro.android.stickyninjasd.renderer;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20Ext {
    private static int shaders, programs, textures, buffers, framebuffers;

    /**
     * The shader type is ignored, and names come from per-kind counters starting at 1 that are
     * never reset.
     */
    @Implementation protected static int glCreateShader(int type) { return ++shaders; }
    @Implementation protected static int glCreateProgram() { return ++programs; }

    @Implementation protected static void glGetShaderiv(int shader, int pname, int[] p, int off) { p[off] = iv(pname); }
    @Implementation protected static void glGetShaderiv(int shader, int pname, IntBuffer p) { p.put(p.position(), iv(pname)); }
    @Implementation protected static void glGetProgramiv(int prog, int pname, int[] p, int off) { p[off] = iv(pname); }
    @Implementation protected static void glGetProgramiv(int prog, int pname, IntBuffer p) { p.put(p.position(), iv(pname)); }
    @Implementation protected static String glGetShaderInfoLog(int shader) { return ""; }
    @Implementation protected static String glGetProgramInfoLog(int program) { return ""; }

    @Implementation protected static void glGenTextures(int n, int[] t, int off) { for (int i = 0; i < n; i++) t[off + i] = ++textures; }
    @Implementation protected static void glGenTextures(int n, IntBuffer t) { for (int i = 0; i < n; i++) t.put(t.position() + i, ++textures); }
    @Implementation protected static void glGenBuffers(int n, int[] b, int off) { for (int i = 0; i < n; i++) b[off + i] = ++buffers; }
    @Implementation protected static void glGenBuffers(int n, IntBuffer b) { for (int i = 0; i < n; i++) b.put(b.position() + i, ++buffers); }
    @Implementation protected static void glGenFramebuffers(int n, int[] f, int off) { for (int i = 0; i < n; i++) f[off + i] = ++framebuffers; }
    @Implementation protected static void glGenFramebuffers(int n, IntBuffer f) { for (int i = 0; i < n; i++) f.put(f.position() + i, ++framebuffers); }
    /**
     * Every framebuffer reports complete, whatever is attached to it.
     */
    @Implementation protected static int glCheckFramebufferStatus(int target) { return GLES20.GL_FRAMEBUFFER_COMPLETE; }

    @Implementation protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VERSION: return "OpenGL ES 2.0 (robolectric)";
            case GLES20.GL_VENDOR: return "robolectric";
            case GLES20.GL_RENDERER: return "robolectric";
            case GLES20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
            default: return ""; // GL_EXTENSIONS: none (libGDX calls .contains on it)
        }
    }

    /**
     * Compile, link and validate status are GL_TRUE for any shader or program, whatever its
     * source, unlike real GL, which reports failures; every other query gives 0.
     */
    private static int iv(int pname) {
        switch (pname) {
            case GLES20.GL_COMPILE_STATUS:
            case GLES20.GL_LINK_STATUS:
            case GLES20.GL_VALIDATE_STATUS:
                return GLES20.GL_TRUE;
            default:
                return 0; // e.g. GL_ACTIVE_ATTRIBUTES / GL_ACTIVE_UNIFORMS: none
        }
    }
}
