/*
 * Builds a tabbed screen around a view pager whose fragments and titles come from subclasses.
 * initViews calls setupViewPager, which adds the pager to the inflated binding and links the
 * TabLayout. It also gives each tab a TextView whose bold style follows the selection. Select and
 * unselect events pass to the matching fragment's show or hide hooks, and currentTab records the
 * last selected position. setupViewPager reads binding only through safe calls, so if
 * setContentView has not set it yet, the pager and tabs are not attached.
 */
package com.cyvivio.app.base

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.cyvivio.app.R
import com.cyvivio.app.widget.NoScrollViewPager
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.valvarex.toolkit.common.BaseFragment
import unnamed.TabViewPagerBinding
import unnamed.ViewUtils

abstract class AbsTabLayoutViewPagerActivity : BaseActivity() {
    /**
     * Set only in setContentView and null until then.
     */
    private var binding: TabViewPagerBinding? = null
    /**
     * Filled once in setupViewPager; list positions match tab positions, which the dispatch
     * methods use as indexes.
     */
    protected val fragments : MutableList<Fragment> =  mutableListOf()
    /**
     * The delayed select reads this, so a value stored before that coroutine runs decides which
     * tab opens first.
     */
    protected var currentTab = 0


    override fun getLayoutResId(): Int {
        return R.layout.fragment_manager_tab_page
    }

    /**
     * Returning false makes createViewPager use NoScrollViewPager instead of ViewPager.
     */
    open fun isUserInputEnabled(): Boolean {
        return false
    }

    private fun createTabView(context: Context, title: String, i: Int): View {
        val view = TextView(context)
        view.text = title
        view.setTextColor(ViewUtils.getColor(context, R.color.textColorRadioButton))
        view.typeface = if (i == 0) Typeface.create(Typeface.DEFAULT,Typeface.BOLD) else Typeface.create(Typeface.DEFAULT,Typeface.NORMAL)
        view.setTextSize(18f)
        return view
    }

    private fun setupViewPager() {

        val viewPager=createViewPager()
        binding?.container?.addView(viewPager)
        val tabStrings=getTabsStringArray()
        fragments.addAll(getFragmentList())

        val adapter =
            FragmentListPagerAdapter(supportFragmentManager, fragments)
        // Titles come from getTabsStringArray, and their count may differ from the fragment count.
        adapter.setTitles(tabStrings.toList())
        viewPager?.adapter = adapter
        // A limit equal to the page count keeps every fragment's page alive while it is off
        // screen.
        viewPager?.offscreenPageLimit = fragments.size
        val tabLayout: TabLayout? = binding?.tabLayout
        // setupWithViewPager builds the tabs from the adapter, so getTabAt only finds tabs after
        // this call.
        tabLayout?.setupWithViewPager(viewPager)
        // 去除tab长按tips提示
        tabLayout?.let {
            // The loop follows the title count, not the fragment count; a tab that getTabAt(i) cannot
            // find is skipped.
            for (i in tabStrings.indices) {
                val tab = it.getTabAt(i)
                if (tab != null) {
                    tab.view.setOnLongClickListener { view -> onTabLongClick(view) }
                    // Only tab 0 starts bold, matching the initial selection; onTabSelected and onTabUnselected then move
                    // the bold style with the selection.
                    tab.setCustomView(createTabView(this, tabStrings[i], i))
                }
            }
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.customView as? TextView)?.typeface = Typeface.create(Typeface.DEFAULT,Typeface.BOLD)
                    tab?.let {
                        // currentTab changes before the fragment is told, so code run in the show
                        // hook already sees the new position.
                        currentTab = it.position
                        this@AbsTabLayoutViewPagerActivity.dispatchTabSelected(it.position)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.customView as? TextView)?.typeface = Typeface.create(Typeface.DEFAULT,Typeface.NORMAL)
                    tab?.let {
                        this@AbsTabLayoutViewPagerActivity.dispatchTabUnselected(it.position)
                    }
                }
            })
        }

        // Select the current tab after a short delay
        lifecycleScope.launch(Dispatchers.IO){
            // The wait runs on the IO dispatcher, and the tab and fragment calls then switch to
            // Main.
            delay(300)
            withContext(Dispatchers.Main){
                // A currentTab with no matching tab gives null, so nothing is selected.
                binding?.tabLayout?.getTabAt(currentTab)?.let {
                    it.select()
                }
                // Tab 0 is already selected after setup, so select() does not raise onTabSelected for it, and its
                // first show is dispatched here directly. Any other tab gets it through b.
                if(currentTab == 0){
                    (dispatchTabSelected(currentTab))
                }
            }
        }
    }

    private fun createViewPager():ViewPager{
        val viewPager=if(isUserInputEnabled()) ViewPager(this) else NoScrollViewPager(this)
        viewPager.id = R.id.viewpager
        viewPager.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return viewPager
    }

    abstract fun getTabsStringArray(): Array<String>
    abstract fun getFragmentList():List<Fragment>
    override fun initViews() {
        bindBackButton()
        setupViewPager()
    }

    override fun setContentView(layoutResID: Int) {
        // Inflates TabViewPagerBinding whatever layoutResID is passed and sets its root through
        // the View overload.
        binding=TabViewPagerBinding.inflate(layoutInflater)
        setContentView(binding?.root)

    }

    /**
     * Returning true marks the long click as handled.
     */
    private fun onTabLongClick(view:View):Boolean {
        return true
    }

    private fun dispatchTabUnselected(position:Int) {
        try{
            // A position outside fragments throws. The catch below prints that error, and the tab
            // change goes on without a hide call.
            fragments[position].let {
                if(!it.isDetached()){
                    // BaseFragment2 is tested first, so a fragment of both types gets only
                    // onFragmentHidden2, and a fragment of neither type gets no call.
                    when(it){
                        is BaseFragment2-> {
                            it.onFragmentHidden2()
                        }
                        is BaseFragment->{
                            it.dispatchHide()
                        }
                    }
                }
            }
        }
        catch(e:Exception){
            e.printStackTrace()
        }

    }
    private fun dispatchTabSelected(position:Int) {
        try{
            fragments[position].let {
                // A detached fragment gets no show call. Otherwise the same type order as in
                // dispatchTabUnselected applies.
                if(!it.isDetached())
                when(it) {
                    is BaseFragment2-> {
                        it.onFragmentShown2()
                    }
                    is BaseFragment->{
                        it.dispatchShow()
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

}
