/*
 * Fades a view out by animating its alpha property from fully opaque to fully transparent.
 */
package nl.brabetor.app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeOutAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
