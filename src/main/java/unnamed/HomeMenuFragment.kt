/*
 * Article list fragment that takes its title from a string resource, paints the root with a theme
 * attribute color, and requests paged news.
 */
package unnamed

import android.view.View

internal class HomeMenuFragment : ArticleFragment(){

    override fun getTitle(): String {
        return requireContext().getString(R.string.dh_home_menu_qljx)
    }

    override fun initViews(parent: View?) {
        super.initViews(parent)
        parent?.setBackgroundColor(requireContext().getAttrColor(R.attr.color_ffffff))
    }

    override fun request() {
        viewModel?.loadQinglongNews(null, getPage(), getPageSize())
    }

}
