/*
 * Backs a fragment pager with two parallel lists, one of fragments and one of titles, filled
 * together by addFragment. Index i of one list always matches index i of the other, and both serve
 * getItem and getPageTitle. The behavior flag goes straight to FragmentPagerAdapter. getTextByKey
 * maps five keys to translated labels from the stored translation model.
 */
package nl.brabetor.app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.constants.enums.SavedEnum;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SavedPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private TranslationResponseModel translate;
    private Context mContext;

    public SavedPagerAdapter(FragmentManager fm, Context context, TranslationResponseModel translate, int behavior) {
        super(fm, behavior);
        mContext = context;
        this.translate = translate;

    }


    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Both lists grow together, keeping titles aligned with fragments. No change notification is
     * sent, so fragments should be added before the pager reads the count.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Defers to PagerAdapter, which reports every item as unchanged, so existing pages are
        // kept on a data-set change.
        return super.getItemPosition(object);
    }

    /**
     * Returns the translation for the BEWAARD, PAGINAS, AANBIEDINGEN, WIJZIG or GEREED key. Unlike
     * the page adapter's version, it returns null rather than the key when the model is absent or
     * the key is unknown.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        if (translate != null) {
            if (SavedEnum.BEWAARD.getValue().equals(key)) {
                return translate.getMap().getBOOKMARKNAVIGATIONBARTITLE();
            } else if (SavedEnum.PAGINAS.getValue().equals(key)) {
                return translate.getMap().getPAGES();
            } else if (SavedEnum.AANBIEDINGEN.getValue().equals(key)) {
                return translate.getMap().getSUGGESTION();
            } else if (SavedEnum.WIJZIG.getValue().equals(key)) {
                return translate.getMap().getUODATE();
            } else if (SavedEnum.GEREED.getValue().equals(key)) {
                return translate.getMap().getREADY();
            } else return null;
        } else return null;
    }
}
