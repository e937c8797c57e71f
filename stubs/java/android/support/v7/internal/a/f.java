// Stand-in for the obfuscated support action bar (WindowDecorActionBar) that g.java resets: only
// the members g uses, typed with the served support library's classes.
package android.support.v7.internal.a;

import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.support.v7.widget.ActionBarContainer;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.view.View;

abstract class f {
    boolean C;
    View t;
    ActionBarContainer q;
    ViewPropertyAnimatorCompatSet H;
    ActionBarOverlayLayout p;

    abstract void e();
}
