/*
 * Supplies the Type that ShapeCategoryFragment passes to Gson when reading the shape asset into an
 * Example.
 */
package droid.geometry.shape;

import com.aa.bbb.Example;
import com.google.gson.reflect.TypeToken;

class ExampleTypeToken extends TypeToken<Example> {
    final ShapeCategoryFragment owner;

    ExampleTypeToken(ShapeCategoryFragment owner) {
        super();
        this.owner = owner;
    }
}
