/*
 * A FrameLayout that shows pages from a PagerAdapter one at a time, with no swiping or scrolling;
 * pages change only through setCurrentItem or a connected TabLayout. mItems tracks the pages the
 * adapter has instantiated, with their positions. populate adds the page for the current position,
 * destroys the previously current one and marks the new one primary, all between the adapter's
 * startUpdate and finishUpdate calls. Replacing the adapter destroys every tracked page, removes
 * all child views and resets the index to 0 before populating from the new adapter.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class FragmentAdapterView extends FrameLayout {

    PagerAdapter mAdapter;
    /**
     * Kept in ascending position order by populate, which inserts each new page before the first
     * entry at or after its position.
     */
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    int mCurItem;  // Index of currently displayed page.
    private int mRestoredCurItem = -1;
    private Parcelable mRestoredAdapterState = null;
    private ClassLoader mRestoredClassLoader = null;

    public FragmentAdapterView(@NonNull Context context) {
        this(context, null);
    }

    public FragmentAdapterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FragmentAdapterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set the currently selected page.
     *
     * @param item Item index to select
     */
    public void setCurrentItem(int item) {
        // Passing false lets setCurrentItemInternal return early when the item is already current
        // and a page exists.
        setCurrentItemInternal(item, false);
    }

    /**
     * Fills the given tabs from the current {@link PagerAdapter} and
     * selects the matching page whenever a tab is selected.
     * @param tabLayout
     */
    public void setupWithTabs(TabLayout tabLayout) {
        // An adapter must already be set, because the tabs are built from it and its count is read
        // immediately.
        tabLayout.setTabsFromPagerAdapter(mAdapter);
        if (mAdapter.getCount() > 0) {
            int curItem = getCurrentItem();
            // The tab is selected before the listener below is added, so this initial sync does
            // not call back into setCurrentItem.
            if (curItem != tabLayout.getSelectedTabPosition() && curItem < tabLayout.getTabCount()) {
                final TabLayout.Tab tabAt = tabLayout.getTabAt(curItem);
                tabLayout.selectTab(tabAt);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Get the index of the currently displayed page.
     *
     * @return Current page index
     */
    public int getCurrentItem() {
        return mCurItem;
    }

    public void setAdapter(@Nullable PagerAdapter adapter) {
        //destroy fragments
        if (mAdapter != null) {
            //update
            mAdapter.startUpdate(this);

            // The outgoing adapter destroys each page it created before the field is replaced.
            for (int i = 0; i < mItems.size(); i++) {
                final ItemInfo ii = mItems.get(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }

            //finish
            mAdapter.finishUpdate(this);

            //clear infos
            mItems.clear();
            removeNonDecorViews();

            // The new adapter therefore starts at page 0. If no adapter was set before, the
            // existing mCurItem is kept.
            mCurItem = 0;
        }

        //set new adapter
        mAdapter = adapter;

        if (mAdapter != null) {
            if (mRestoredCurItem >= 0) {
                mAdapter.restoreState(mRestoredAdapterState, mRestoredClassLoader);
                setCurrentItemInternal(mRestoredCurItem, true);
                mRestoredCurItem = -1;
                mRestoredAdapterState = null;
                mRestoredClassLoader = null;
            } else {
                populate();
            }
        }
    }

    void setCurrentItemInternal(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, 0);
    }

    void setCurrentItemInternal(int item, boolean smoothScroll, int velocity) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }

        // A smooth request always proceeds, and with no tracked pages the current page still has
        // to be created. Only a repeated instant request for an existing page returns early.
        if (!smoothScroll && mCurItem == item && mItems.size() != 0) {
            return;
        }

        // Out-of-range indexes are clamped: with 3 pages, 5 becomes 2 and -1 becomes 0.
        if (item < 0) {
            item = 0;
        } else if (item >= mAdapter.getCount()) {
            item = mAdapter.getCount() - 1;
        }

        final int destX = item;

        populate(destX);
    }

    /**
     * Linear scan that returns null when no tracked page has that position.
     */
    ItemInfo infoForPosition(int position) {
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    void populate() {
        populate(mCurItem);
    }

    void populate(int newCurrentItem) {

        ItemInfo oldCurInfo = null;
        // The old page's info is looked up before mCurItem changes, because after the change the
        // old position is no longer known.
        if (mCurItem != newCurrentItem) {
            oldCurInfo = infoForPosition(mCurItem);
            mCurItem = newCurrentItem;
        }

        // mCurItem is updated even without an adapter, so the index is kept for when one is set.
        if (mAdapter == null) {
            return;
        }

        mAdapter.startUpdate(this);

        // Find the index at which the current page is inserted.
        int curIndex;
        // Example: with mItems holding only position 0 and a switch to 2, the scan stops at index
        // 1 and the new page is appended. Page 0 is then removed and destroyed, leaving [2].
        for (curIndex = 0; curIndex < mItems.size(); curIndex++) {
            final ItemInfo ii = mItems.get(curIndex);
            if (ii.position >= mCurItem) {
                break;
            }
        }

        ItemInfo curItem = addNewItem(mCurItem, curIndex);

        // A page is destroyed only when the index changed; when it is unchanged, the existing
        // entries stay.
        if (oldCurInfo != null) {
            mItems.remove(oldCurInfo);
            mAdapter.destroyItem(this, oldCurInfo.position, oldCurInfo.object);
        }

        if (curItem != null) {
            mAdapter.setPrimaryItem(this, mCurItem, curItem.object);
        }

        mAdapter.finishUpdate(this);
    }

    ItemInfo addNewItem(int position, int index) {
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        ii.object = mAdapter.instantiateItem(this, position);
        // An index past the end appends to the list.
        if (index < 0 || index >= mItems.size()) {
            mItems.add(ii);
        } else {
            mItems.add(index, ii);
        }
        return ii;
    }

    private void removeNonDecorViews() {
        // Each removal shifts the remaining children down, so i is stepped back to stay at 0 until
        // every child is gone.
        for (int i = 0; i < getChildCount(); i++) {
            removeViewAt(i);
            i--;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Pairs the object returned by instantiateItem with its page position, which the adapter needs
     * again for destroyItem and setPrimaryItem.
     */
    private class ItemInfo {
        public Object object;
        public int position;
    }

}
