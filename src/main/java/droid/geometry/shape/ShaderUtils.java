package droid.geometry.shape;

import android.content.Context;
import android.opengl.GLES20;

public class ShaderUtils {

    /**
     * Returns the linked program handle, or 0 if creation or linking fails. A program that fails
     * to link is deleted. The shaders passed in are never deleted here.
     */
    public static int linkProgram(int vertShader, int fragShader) {
        int program = GLES20.glCreateProgram();

        if (program != 0) {

            GLES20.glAttachShader(program, vertShader);
            GLES20.glAttachShader(program, fragShader);
            GLES20.glLinkProgram(program);

            //check whether the program is correctly linked
            int[] outputParams = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, outputParams, 0);

            if (outputParams[0] == GLES20.GL_FALSE) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }

        }

        return program;

    }

    /**
     * Returns the compiled shader handle, or 0 if creation or compilation fails. A shader that
     * fails to compile is deleted, so callers must check for 0.
     */
    static int compileShader(int shaderType, String shaderSource) {

        int shader = GLES20.glCreateShader(shaderType);

        if (shader != 0)   {
            //Setting the source code of the created shader token.
            GLES20.glShaderSource(shader, shaderSource);
            GLES20.glCompileShader(shader);

            //The following code checks whether the shader is compiled successfully.
            int[] outputParams = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, outputParams, 0);

            //if the compilation is not successful, delete the shader
            if(outputParams[0] == GLES20.GL_FALSE){
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    /**
     * Returns a compiled shader handle, not a linked program. Pass the results to linkProgram.
     */
    static int loadShader(Context context ,int type, int textFileResourceId){

        String strShaderScript = ResourceReader.readRawResource(context,textFileResourceId);

        return compileShader(type, strShaderScript);
    }

}
