/*
 * Supplies a ViewPager with one StrategyFragment per name in the given list, where the page count
 * is the list size. Each page's fragment is built from its name at the same position.
 */
package com.quavovio.monitor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavovio.monitor.fragment.StrategyFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<String> mList = new ArrayList<>();

    // 定义构造函数
    public ViewPagerFragmentAdapter(FragmentManager fm, List<String> nameList) {
        super(fm);
        this.fragmentManager = fm;
        mList = nameList;
    }

    @Override
    public Fragment getItem(int position) {
        // The name at this position is passed to the fragment factory, so page order follows list
        // order.
        return StrategyFragment.newInstance(mList.get(position));
    }

    @Override
    public int getCount() {
        // A null name list yields zero pages instead of failing.
        return (mList != null) ? mList.size() : 0;
    }
}
