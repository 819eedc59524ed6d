/*
 * A FragmentStatePagerAdapter over a fixed list of BaseFragment pages. Tab titles come from either
 * a string list or a CharSequence array, depending on the constructor used.
 */
package cn.evvonex.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonTabVpAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> mData;
    private CharSequence[]        mPageTitlesArray;
    private List<String>          mPageTitles;

    public CommonTabVpAdapter(FragmentManager fm, List<BaseFragment> data,
            List<String> pageTitles) {
        super(fm);

        // A null fragment list becomes an empty one, so getCount returns 0 instead of failing.
        if (data == null) {
            data = new ArrayList<>();
        }
        mPageTitles = pageTitles;
        mData = data;
    }

    public CommonTabVpAdapter(FragmentManager fm, List<BaseFragment> data,
            CharSequence[] pageTitles) {
        super(fm);
        if (data == null) {
            data = new ArrayList<>();
        }
        mPageTitlesArray = pageTitles;
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * A non-empty title list wins, then a non-empty array; with neither, every tab gets an empty
     * title. Both are indexed directly by position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (mPageTitles == null || mPageTitles.size() <= 0) {
            if (mPageTitlesArray != null && mPageTitlesArray.length > 0) {
                return mPageTitlesArray[position];
            } else {
                return "";
            }
        } else {
            return mPageTitles.get(position);
        }
    }
}
