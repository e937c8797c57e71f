package android.support.v7.internal.a;

import android.support.v4.h.bo;
import android.support.v4.h.dq;
import android.view.View;

/**
 * Translations are zeroed only when C is set and t exists; q is hidden and reset every time.
 */
class g extends dq {
    final f a;

    g(final f owner) {
        super();
        this.a = owner;
    }

    // Resets the container once the hide animation has finished
    @Override
    public void b(final View view) {
        if (this.a.C && this.a.t != null) {
            bo.b(this.a.t, 0.0f);
            bo.b(this.a.q, 0.0f);
        }
        // 8 is View.GONE.
        this.a.q.setVisibility(8);
        this.a.q.setTransitioning(false);
        this.a.H = null;
        this.a.e();
        if (this.a.p != null) {
            bo.p(this.a.p);
        }
    }
}
