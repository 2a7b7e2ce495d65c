/*
 * Fades a view in by animating its alpha property from fully transparent to fully opaque.
 */
package nl.brabetor.app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
    }
}
