/*
 * Splits the home menu items into pages of ten and shows each page as a GridView inside a
 * ViewPager2. The constructor fills menuPages, attaches a MenuPageAdapter that reads that same
 * list, and registers the page callback. applyMenus can later reload the menus into the list in
 * place. Each page's grid adapter looks up menuPages by page index on every call, so list changes
 * appear on the next notify or rebind.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyvivio.app.main.home.bean.HomeMenuBean
import com.cyvivio.util.H5UrlManager

/**
 * 首页菜单 Pager 适配器。
 */
class MenuPagerAdapterHolder(
    context: Context,
    pager: ViewPager2?,
    onPageChangeCallback: ViewPager2.OnPageChangeCallback,
) {
    /**
     * This list is shared by reference with MenuPageAdapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private val menuPages = ArrayList<List<HomeMenuBean>>()

    init {
        setupPager(context, pager, onPageChangeCallback)
    }

    fun getPageCount(): Int {
        return menuPages.size
    }

    fun clearPages() {
        menuPages.clear()
    }

    private fun buildGridAdapter(context: Context, pageIndex: Int): BaseAdapter {
        return object : BaseAdapter() {
            override fun getCount(): Int {
                // A page index past the current list, for example after clearPages, counts as zero
                // items instead of throwing.
                return try {
                    menuPages[pageIndex].size
                } catch (e: Exception) {
                    0
                }
            }

            override fun getItem(position: Int): Any {
                return menuPages[pageIndex][position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // A recycled view is reused when given. Only TextView item views are filled, and
                // any other view is returned unchanged.
                val view = convertView ?: createItemView(context, parent)

                if (view is TextView) {
                    val homeMenu = menuPages[pageIndex][position]
                    view.text = context.getString(homeMenu.titleResId)
                    val drawableIcon = ViewUtils.getThemeDrawable(context, homeMenu.iconAttrResId)
                    view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableIcon, null, null)
                    view.setOnClickListener(homeMenu.onClickListener)
                }
                return view
            }
        }
    }

    private fun createItemView(context: Context, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_home_menu_grid, parent, false) ?: View(context)
        return view
    }

    private fun createPagerAdapter(
        context: Context,
        menuPages: List<List<HomeMenuBean>>,
    ): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return MenuPageAdapter(context, menuPages, this)
    }

    private fun setupPager(
        context: Context,
        pager: ViewPager2?,
        onPageChangeCallback: ViewPager2.OnPageChangeCallback,
    ) {
        // Menus are loaded before the adapter is attached, so the first layout already sees the
        // pages. refresh is false because there is no adapter yet to notify.
        applyMenus(context, pager, false)
        pager?.adapter = createPagerAdapter(context, this.menuPages)
        pager?.registerOnPageChangeCallback(onPageChangeCallback)
    }

    fun applyMenus(context: Context, pager: ViewPager2?, refresh: Boolean = false) {
        // A null pager skips everything and leaves menuPages unchanged.
        if (pager != null) {
            val pageSize = 10
            val hasDefaultFeature = H5UrlManager.isFeatureEnabled()
            // Null entries are dropped before chunking, so 23 menus give pages of 10, 10 and 3.
            val  menus  = UserLevelHomeMenuProvider.getHomeMenus(context, hasDefaultFeature).filterNotNull()
                .chunked(pageSize)
            this.menuPages.clear()
            this.menuPages.addAll(menus)

            if (menuPages.size > 1) {
                // With more than one page, every page is kept alive off screen. With a single
                // page, the limit is left as it was.
                pager.offscreenPageLimit = menuPages.size
            }
            if (refresh) {
                // Refresh jumps to the first page without animation and then rebinds all pages.
                pager.setCurrentItem(0, false)
                pager.adapter?.notifyDataSetChanged()
            }
        }
    }

    class MenuPageAdapter(
        private val context: Context,
        private val data: List<List<HomeMenuBean>>,
        private val menuPagerAdapterHolder: MenuPagerAdapterHolder,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.view_home_menu_grid_page, parent, false)
            return GridPageViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Page views that are not GridViews are left unbound.
            val gridView = holder.itemView as? GridView
            if (gridView != null) {
                // A grid adapter is built for each page view and position. Later binds of that
                // view at the same position only refresh it.
                if (gridView.adapter == null || gridView.tag != position) {
                    gridView.adapter = menuPagerAdapterHolder.buildGridAdapter(context, position)
                    gridView.tag = position
                } else {
                    (gridView.adapter as? BaseAdapter)?.notifyDataSetChanged()
                }
            }
        }

        class GridPageViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
