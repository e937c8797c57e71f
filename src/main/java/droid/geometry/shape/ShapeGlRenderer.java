/*
 * Plain shape renderer that links the shared vertex shader with a drawing fragment shader. Its
 * frame step issues one indexed triangle draw from the base class buffers, then turns off the
 * position and texture-coordinate attributes. It keeps no settings of its own, so reset does
 * nothing.
 */
package droid.geometry.shape;

import android.opengl.GLES20;

import droid.geometry.geometryshapephotoeditor.R;

public class ShapeGlRenderer extends BaseRenderer {

    @Override
    protected void createProgram() {

        int shaderVertex = ShaderUtils.loadShader(editor.getContext(),GLES20.GL_VERTEX_SHADER,
                R.raw.vert_shader);
        int shaderFragment = ShaderUtils.loadShader(editor.getContext(), GLES20.GL_FRAGMENT_SHADER,
                R.raw.draw_frag_shader);

       program = ShaderUtils.linkProgram(shaderVertex, shaderFragment);

        super.createProgram();
    }

    @Override
    public void renderFrame() {
                // The index count is the index buffer's limit, and the indexes are read as
                // unsigned bytes.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.limit(), GLES20.GL_UNSIGNED_BYTE, indexBuffer);
                GLES20.glDisableVertexAttribArray(positionHandle);
                GLES20.glDisableVertexAttribArray(texCoordHandle);
    }


    @Override
    public void reset() {

    }


    public ShapeGlRenderer(ShapeEditor editor) {
        super(editor);

    }
}
