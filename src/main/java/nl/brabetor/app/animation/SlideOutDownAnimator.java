/*
 * Slides a view down and out while fading it away, by moving translationY from zero to the gap
 * between the view's top and its parent's bottom.
 */
package nl.brabetor.app.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class SlideOutDownAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        // The cast fails if the parent is not a ViewGroup; a parent height of 800 and a view top
        // of 600 move the view down 200 pixels.
        int dropHeight = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        getAnimatorAgent()
                .playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                        ObjectAnimator.ofFloat(view, "translationY", 0, dropHeight));
    }
}
