/*
 * A ViewPager whose pages change only from code. Both setCurrentItem overloads jump without
 * animation, and the touch handlers return false, so drags never reach the paging logic.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipableViewPager extends ViewPager {

    public NoSwipableViewPager(Context context) {
        this(context, null);
    }

    public NoSwipableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smoothScroll argument is ignored, so every change is instant.
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
