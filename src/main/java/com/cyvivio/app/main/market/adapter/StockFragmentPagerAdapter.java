/*
 * Base for view pager adapters that give each stock its own fragment, with the fragment supplied
 * by the subclass through createFragment. getItem caches each created fragment by position in a
 * sparse array and writes the stock and position into its arguments. destroyItem clears that entry
 * so the fragment is recreated when needed. setSelectedPage walks the cached fragments and tells
 * BaseFragment2 instances whether their page is the selected one.
 */
package com.cyvivio.app.main.market.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvivio.app.base.BaseFragment2;
import com.cyvivio.app.entity.BaseStock;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils2;

public abstract class StockFragmentPagerAdapter<T extends BaseStock> extends FragmentStatePagerAdapter {
    /**
     * Live fragments by page position. Destroyed pages keep their key with a null value, so
     * lookups and instanceof checks must allow for null.
     */
    private final SparseArray<Fragment> fragments;
    private final List<T> items;

    public StockFragmentPagerAdapter(FragmentManager fm, List<T> items,int mTotalCount) {
        super(fm);
        // mTotalCount only sets the initial capacity. The item count is the size of the list that
        // was passed in.
        this.items=new ArrayList<>(mTotalCount);
        this.items.addAll(items);
        fragments=new SparseArray<>(items==null?0:items.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container,position,object);
        // Clearing the cache entry makes the next getItem for this position build a new fragment
        // through createFragment.
        fragments.put(position,null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        T stock= items.get(position);
        fragment=fragments.get(position);
        // New fragments get the stock under "object" and the position under "arg". These are added
        // to any Bundle getArguments() already holds. A null from createFragment is returned without
        // caching.
        if(fragment==null){
            fragment = createFragment(stock, position);
            if(fragment==null){
                return null;
            }
            //将stock赋值给参数的key
            Bundle args = fragment.getArguments();
            if(args==null){
                args=new Bundle();
            }
            args.putParcelable("object", stock);
            //将位置赋值给参数的key
            args.putInt("arg",position);
            fragment.setArguments(args);
            fragments.put(position,fragment);
        }
        return fragment;
    }

    protected abstract Fragment createFragment(T stock, int position);

    /**
     * Returns null for pages that were never created or have been destroyed.
     */
    public Fragment getCachedFragment(int position){
        return fragments.get(position);
    }

    public T getStock(int position){
        // Positions outside 0 to getCount()-1 give null instead of throwing.
        if(position<0 || position>= getCount()){
            return null;
        }
        return items.get(position);
    }

    public void setSelectedPage(int pageIndex){
        if(pageIndex<0)
            return;
        // Only positions still holding a BaseFragment2 are notified. For page 2, the fragment at
        // key 2 gets onFragmentShown2 and every other live one gets onFragmentHidden2. Negative
        // indexes notify nothing.
        int[] keys = ViewUtils2.keysOf(fragments);
        for (int key : keys) {
            Fragment fragment=fragments.get(key);
            if(fragment instanceof BaseFragment2){
                BaseFragment2 fragment2 = (BaseFragment2) fragment;
                if(key != pageIndex)
                    fragment2.onFragmentHidden2();
                else
                    fragment2.onFragmentShown2();
            }
        }
    }
}
