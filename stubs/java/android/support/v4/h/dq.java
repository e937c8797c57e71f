// Stand-in for the obfuscated ViewPropertyAnimatorListenerAdapter: b(View) is its onAnimationEnd.
package android.support.v4.h;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

public class dq extends ViewPropertyAnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(View view) {
        b(view);
    }

    public void b(View view) {
    }
}
