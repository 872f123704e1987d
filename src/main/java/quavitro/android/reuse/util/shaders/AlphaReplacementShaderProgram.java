/*
 * Builds one shared shader program that pairs a fixed pass-through vertex stage with fragment
 * source read from programs/alphareplacement.txt in internal storage. getInstance reads the source
 * and compiles on first use. disposeShader frees the program, and the next getInstance rereads the
 * file and recompiles. The vertex stage uses the attribute and uniform names SpriteBatch supplies,
 * so the program can be set on a SpriteBatch.
 */
package quavitro.android.reuse.util.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Readies a shader program for replacing alpha.
 */
public class AlphaReplacementShaderProgram extends ShaderProgram {

    /**
     * Defining fragmentShader
     */
    private static String FRAGMENTSHADER = null;

    /**
     * Passes vertex color and texture coordinates on as v_color and v_texCoords, so the fragment
     * source must declare varyings with those names.
     */
    private static String vertexShader = "attribute vec4 a_position;\n"
            + "attribute vec4 a_color;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "   v_color = a_color;\n"
            + "   v_texCoords = a_texCoord0;\n"
            + "   gl_Position =  u_projTrans * a_position;\n"
            + "}\n";

    /**
     * A read failure is only printed, leaving FRAGMENTSHADER at its previous value, which is null
     * before any successful read, for the constructor to use.
     */
    public static void loadSource() {
        try {
            FRAGMENTSHADER = Gdx.files.internal("programs/alphareplacement.txt").readString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static AlphaReplacementShaderProgram instance;

    public static AlphaReplacementShaderProgram getInstance() {
        if (instance == null) {
            loadSource();
            instance = new AlphaReplacementShaderProgram();
        }
        return instance;
    }

    /**
     * Class Constructor
     */
    private AlphaReplacementShaderProgram() {
        super(vertexShader, FRAGMENTSHADER);
    }

    /**
     * When no program exists this only resets the field; afterwards getInstance starts over from
     * loadSource.
     */
    public static void disposeShader() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }
}
