/*
 * Overlays clickable hotspot areas on an image that is scaled to fit, and reports single taps on
 * them. addChildV maps each Hotspot's rectangle from image coordinates into this view and adds a
 * tagged child that flashes and then fades out. Taps are watched in onInterceptTouchEvent through
 * a GestureDetector and tested against the children's bounds. One optional sticky view is excluded
 * from both hit-testing and bulk removal, so other content can share the container.
 */
package nl.brabetor.app.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelflyer.Hotspot;

public class SpotsParentView extends FrameLayout {
    private final GestureDetector gestureDetector;
    private SpotClickListener spotClickListener;
    private View stickyView;

    /**
     * Receives the Hotspot stored as the tag of the tapped child.
     */
    public interface SpotClickListener {
        void onClick(Hotspot hotspot);
    }

    public SpotsParentView(Context context) {
        this(context, null);
    }

    public SpotsParentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SpotsParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector tracking the gesture, which it
                // needs in order to report a confirmed single tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes without a second tap, so taps are
                // reported after a short delay.
                return containsTouch(e);
            }
        });
    }

    private boolean containsTouch(MotionEvent e) {
            // notify the listener about the first hotspot under the touch point, ignoring the sticky view
            float x = e.getX();
            float y = e.getY();
            // The bounds checks are strict, so a touch exactly on an edge misses. Children are
            // checked in the order they were added, so the earliest-added overlapping hotspot
            // wins, and children without a Hotspot tag are skipped.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != stickyView &&
                        (x > child.getLeft() && x < child.getRight())
                        && (y > child.getTop() && y < child.getBottom())
                ) {
                    final Object tag = child.getTag();
                    if (tag instanceof Hotspot) {
                        Hotspot hotspot = (Hotspot) tag;
                        // handle the click...
                        if (spotClickListener != null) {
                            spotClickListener.onClick(hotspot);
                        }
                        // A hit counts as handled even when no listener is set.
                        return true;
                    }
                }
            }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Events are only observed: returning false lets the children keep receiving every touch.
        return false;
    }

    public void removeViewsExceptSticky() {
        // Views are collected first, because removing by index inside the loop would shift later
        // children down and skip some of them.
        List<View> removeViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != stickyView) {
                removeViews.add(getChildAt(i));
            }
        }
        for (View view : removeViews) {
            removeView(view);
        }
    }

    /**
     * Walks up the parents until a measured one is found and returns that view's measured
     * size; with no ViewGroup parent it falls back to the screen size.
     */
    private int[] viewSize(ViewParent p) {
        // Example: if this view is unmeasured but its parent measures 1080x1920, that size is
        // used. If the climb reaches a parent that is not a ViewGroup, the display size is used.
        if (!(p instanceof ViewGroup)) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            return new int[]{metrics.widthPixels, metrics.heightPixels};
        }
        ViewGroup v = (ViewGroup) p;
        if (v.getMeasuredHeight() > 0)
            return new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
        else
            return viewSize(p.getParent());
    }


    public void addChildV(Hotspot h, int[] imgSize) {
        // TextUtils.isEmpty also treats a null link as empty, so hotspots without a link get no
        // view.
        if (TextUtils.isEmpty(h.link)) {
            return;
        }
        View view = new View(getContext());
        view.setBackgroundResource(R.drawable.bg_hotspot);

        // The search starts from this view itself, so its own measured size is used once a layout
        // pass has run.
        int[] viewSize = viewSize(this);
        // imgSize holds the source image's {width, height}. Both must be non-zero, because the
        // integer divisions below would throw.
        float imageRatio = ((float) imgSize[0]) / imgSize[1];
        int vW = viewSize[0];
        int vH = viewSize[1];
        float viewRatio = ((float) vW) / vH;
        int xGrow = 0, yGrow = 0, actualWidth = vW, actualHeight = vH;
        // Example: a 1000x500 image (ratio 2.0) in a 1080x1920 view (ratio 0.5625) takes the else
        // branch. The image fills 1080x540, with bars of 690 above and below.
        if (viewRatio > imageRatio) {
            // child view will have side bars on the x
            actualHeight = vH;
            actualWidth = (int) (vH * imageRatio);
            xGrow = (vW - actualWidth) / 2;
        } else {
            actualWidth = vW;
            actualHeight = (int) (vW / imageRatio);
            yGrow = (vH - actualHeight) / 2;
        }
        // Continuing the example, a hotspot from (100,50) to (300,150) becomes 216x108 pixels at
        // left 108 and top 54 + 690 = 744.
        int w = (int) (h.x2 - h.x1);
        int hh = (int) (h.y2 - h.y1);
        // don't modify h.x1 & h.y1, use a temp variable to store the calculation
        int childW = w * actualWidth / imgSize[0]; // *newW / imgW
        int childH = hh * actualHeight / imgSize[1]; // *newH / imgH
        LayoutParams params = new LayoutParams(childW, childH);
        // for the left & top, the aspect ratio change can affect
        // the actual Left & Top position. since there's side bars
        int childX = (int) (h.x1 * actualWidth / imgSize[0]);
        // newTop  (x1*newW/imgW) belongs to middle view. So since there may be side-bars
        // prepend the space of side-bars
        int childY = (int) (h.y1 * actualHeight / imgSize[1]);
        childX += xGrow;
        childY += yGrow;
        params.leftMargin = childX;
        params.topMargin = childY;

        // containsTouch reads this tag back to find which Hotspot was tapped.
        view.setTag(h);

        addView(view, params);
        // The fade changes only the background's alpha, so the spot stays in place and can still
        // be tapped after it turns invisible.
        splashAnimateAlpha(view);


    }

    private void splashAnimate(View view) {
        int colorStart = Color.parseColor("#00FFFFFF"),
                colorMiddle = Color.parseColor("#AAFFFFFF"),
                colorEnd = Color.parseColor("#00FFFFFF");
        ValueAnimator showAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                colorStart,
                colorMiddle,
                colorEnd
        );
        showAnim.setInterpolator(new LinearOutSlowInInterpolator());
        showAnim.setDuration(1200);
        showAnim.setStartDelay(200);
        showAnim.addUpdateListener(animation -> view.setBackgroundColor((Integer) animation.getAnimatedValue()));
        showAnim.start();
    }

    private void splashAnimateAlpha(View view) {
        if (view.getBackground() == null) {
            return;
        }
        // Alpha runs from fully opaque to transparent over 800 ms, after a 600 ms delay.
        ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 0);
        alphaAnim.setInterpolator(new LinearOutSlowInInterpolator());
        alphaAnim.setDuration(800);
        alphaAnim.setStartDelay(600);
        alphaAnim.addUpdateListener(animation -> view.getBackground().setAlpha((Integer) animation.getAnimatedValue()));
        alphaAnim.start();
    }

    /**
     * The view is not added here; this only marks which child to skip when handling taps and when
     * clearing.
     */
    public void setStickyView(View view) {
        this.stickyView = view;
    }

    public void setSpotClickListener(SpotClickListener spotClickListener) {
        this.spotClickListener = spotClickListener;
    }
}
