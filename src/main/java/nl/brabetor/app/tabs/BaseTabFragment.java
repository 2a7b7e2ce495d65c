package nl.brabetor.app.tabs;

import android.os.Bundle;

/**
 * Calls invalidate when the tab becomes visible; if it is not yet resumed, the refresh waits for
 * onResume.
 */
public abstract class BaseTabFragment extends HostAwareFragment {
    private boolean stale;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a change to visible counts, so repeated true hints do not refresh twice.
        if (isVisibleToUser && isVisibleToUser != getUserVisibleHint()) {
            if (isResumed()) invalidate();
            else stale = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stale) {
            invalidate();
            stale = false;
        }
    }

    /**
     * Default tab has no arguments; subclasses override to supply them.
     */
    public Bundle createArguments() {
        return null;
    }

    protected void invalidate() {
        // called when the tab becomes visible, or after resume if it became visible while not resumed
    }
}
