/*
 * Slides a view up into place while fading it in, by animating translationY from the gap between
 * the view's top and its parent's bottom back to zero.
 */
package nl.brabetor.app.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class SlideInUpAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        // The parent must be a ViewGroup and laid out; for example, a parent height of 800 and a
        // view top of 600 start the view 200 pixels lower.
        int dropHeight = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        getAnimatorAgent()
                .playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                        ObjectAnimator.ofFloat(view, "translationY", dropHeight, 0));
    }
}
