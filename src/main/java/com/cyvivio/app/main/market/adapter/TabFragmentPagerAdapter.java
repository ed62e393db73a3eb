/*
 * Serves a fixed list of prebuilt fragments and optional titles to a view pager, returning null
 * for positions outside either array.
 */
package com.cyvivio.app.main.market.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<? extends Fragment> fragments;
    private String[] titles;

    public TabFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        this(fm,fragments,null);
    }

    public TabFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles=titles;
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles array shorter than the fragment list leaves the later tabs without a title.
        if(titles!=null && titles.length>position){
            return titles[position];
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragments are returned as given; this adapter never creates new ones.
        if(fragments!=null && fragments.size()>position){
            return fragments.get(position);
        }
        return null;
    }
}
