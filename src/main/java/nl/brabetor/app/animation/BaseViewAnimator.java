package nl.brabetor.app.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Base of the view animators: a subclass adds its animations for the target to the animator set
 * in prepare, and animate plays them over DURATION ms.
 */
public abstract class BaseViewAnimator {

    public static final long DURATION = 300;

    /**
     * Replaced on every animate; prepare must add to it through getAnimatorAgent.
     */
    private AnimatorSet animatorAgent = new AnimatorSet();

    public abstract void prepare(View view);

    public AnimatorSet getAnimatorAgent() {
        return animatorAgent;
    }

    /**
     * Plays the animation on the target with a fresh set, so repeated calls do not stack up.
     */
    public void animate(View target) {
        animatorAgent = new AnimatorSet();
        prepare(target);
        // Applies to every animation prepare added and overrides their own durations.
        animatorAgent.setDuration(DURATION);
        animatorAgent.start();
    }
}
