/*
 * Copies every .glsl resource into a temp directory under a stage extension and runs
 * glslangValidator on each copy, keeping the merged output of every run that exits nonzero. One
 * assertion at the end then reports all failures together.
 */
package droid.geometry.shape;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every shader in res/raw compiles as GLSL ES 1.00 under Debian's glslangValidator. */
public class ShadersTest {

    @Test
    public void everyShaderCompiles() throws Exception {
        File[] shaders = new File("src/main/res/raw").listFiles((dir, name) -> name.endsWith(".glsl"));
        // Null means the directory was not found, as from another working directory, and an empty
        // list would let the loop pass with nothing checked.
        assertTrue(shaders != null && shaders.length > 0);
        Path dir = Files.createTempDirectory("shaders");
        List<String> failed = new ArrayList<>();
        for (File shader : shaders) {
            // The validator picks the stage from the extension; the resource names carry it.
            String name = shader.getName().replace(".glsl", "");
            // A name without "vert", such as "shade", is validated as a fragment shader.
            Path copy = dir.resolve(name + (name.contains("vert") ? ".vert" : ".frag"));
            Files.copy(shader.toPath(), copy);
            Process check = new ProcessBuilder("glslangValidator", copy.toString()).redirectErrorStream(true).start();
            String output = new String(check.getInputStream().readAllBytes());
            if (check.waitFor() != 0) {
                failed.add(output);
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
