// Stand-in for the obfuscated ViewCompat: the two calls g.java makes, handed on to the served
// support library's ViewCompat.
package android.support.v4.h;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class bo {

    private bo() {
    }

    public static void b(View view, float translationY) {
        ViewCompat.setTranslationY(view, translationY);
    }

    public static void p(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
