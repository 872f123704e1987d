/*
 * Lazily creates one SpriteBatch default shader shared by all callers. disposeShader frees it, and
 * the next getInstance creates a new one.
 */
package quavitro.android.reuse.util.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class DefaultSpriteBatchShaderProgram {

    private static ShaderProgram instance = null;

    public static ShaderProgram getInstance() {
        if (instance == null) {
            instance = SpriteBatch.createDefaultShader();
        }
        return instance;
    }

    public static void disposeShader() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }
}
