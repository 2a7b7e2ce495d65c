/*
 * Hosts a ViewPager of FlyerPageFragment pages built from a list of ModelPage supplied through
 * updateFragment. An inner FragmentPagerAdapter makes one page fragment per item and passes itself
 * as the page-click listener. Each new list bumps a version that feeds the item ids, and
 * getItemPosition returns POSITION_NONE, so the pager drops its current pages and builds fresh
 * fragments rather than reusing ones under old ids. updateFragment and selectPage use the pager
 * and adapter, so onCreateView must have run first.
 */
package nl.brabetor.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelPage;

public class FlyerViewPagerFragment extends Fragment {
    /**
     * Starts empty, so the pager shows no pages until updateFragment is called.
     */
    List<ModelPage> items = new ArrayList<>();
    ViewPager pager;
    PagerAdapter pagerAdapter;
    Context mActivity;
    /**
     * Forms the high 32 bits of each item id; the position fills the low bits.
     */
    int itemsVersion;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flyer_view_pager,container,false);
        pager = (ViewPager)view.findViewById(R.id.pager);
        // The child fragment manager makes this fragment the owner of the page fragments.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        return view;
    }

    public void updateFragment(List<ModelPage> items){
        // The given list is kept as it is; getItem and getCount read it directly.
        this.items = items;
        // Each new list gets its own item ids, so page fragments are created afresh for it.
        itemsVersion++;
        pagerAdapter.notifyDataSetChanged();
    }

    public void selectPage(int pos){
         // false jumps straight to the page, with no scroll animation.
         pager.setCurrentItem(pos,false);
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter implements FlyerPageFragment.EventListener {
        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ModelPage page = items.get(position);

            return FlyerPageFragment.newInstance(position,page,this);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Example: version 2 and position 5 give 8589934597, and version 3 gives 12884901893,
            // so the same position gets a new id and therefore a new fragment tag.
            return ((long) itemsVersion << 32) | position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged remove all current
            // pages.
            return POSITION_NONE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nothing, so a page restored from its arguments gets the no-op listener built by
         * EventListener's CREATOR.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        @Override
        public void onPageClick() {
        }
    }
}
