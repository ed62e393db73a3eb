/*
 * Holds typed references to the child views of a scroll-tab layout, found by ID. bind looks up
 * eleven views in a fixed order and builds the binding only if all of them exist; the first
 * missing view stops the search, and an exception names its resource. The root view itself must be
 * a ConstraintLayout, since bind casts it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.widget.ScrollTabView;

public final class ScrollTabBinding
{
  public final ConstraintLayout contentLayout;

  public final TextView emptyText;

  public final TextView footerText;

  public final ImageView iconView;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  /**
   * Holds the LinearLayout with ID scroll_tab_root_layout; it cannot be the root itself, which
   * bind requires to be a ConstraintLayout.
   */
  public final LinearLayout rootLayout;

  public final LinearLayout titleLayout;

  public final ScrollTabView scrollTabView;

  public final TextView subtitleView;

  public final TextView titleView;

  /**
   * Called only from bind, once all eleven views are non-null.
   */
  private ScrollTabBinding(ConstraintLayout rootView, LinearLayout rootLayout,
                            LinearLayout titleLayout, TextView titleView,
                            TextView subtitleView, ConstraintLayout contentLayout,
                            TextView emptyText, ImageView iconView, ProgressBar
                             progressBar, RecyclerView recyclerView, ScrollTabView
                             scrollTabView, TextView footerText) {
    super();
    this.rootLayout = rootLayout;
    this.titleLayout = titleLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.contentLayout = contentLayout;
    this.emptyText = emptyText;
    this.iconView = iconView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.scrollTabView = scrollTabView;
    this.footerText = footerText;
  }

  /**
   * Each lookup searches rootView and its descendants; the order of the checks decides which ID is
   * reported when several views are missing, e.g. if the title and footer are both absent,
   * scroll_tab_title is named.
   */
  public static ScrollTabBinding bind(View rootView) {
    // viewVar is updated just before each lookup, so it always names the view that was not found.
    int viewVar = R.id.scroll_tab_root_layout;
    LinearLayout rootLayout = rootView.findViewById(R.id.scroll_tab_root_layout);
    if(rootLayout != null) {
      viewVar = R.id.scroll_tab_title_layout;
      LinearLayout titleLayout = rootView.findViewById(R.id.scroll_tab_title_layout);
      if(titleLayout != null) {
        viewVar = R.id.scroll_tab_title;
        TextView titleView = rootView.findViewById(R.id.scroll_tab_title);
        if(titleView != null) {
          viewVar = R.id.scroll_tab_subtitle;
          TextView subtitleView = rootView.findViewById(R.id.scroll_tab_subtitle);
          if(subtitleView != null) {
            viewVar = R.id.scroll_tab_content_layout;
            ConstraintLayout contentLayout = rootView.findViewById(R.id.scroll_tab_content_layout);
            if(contentLayout != null) {
              viewVar = R.id.scroll_tab_empty_text;
              TextView emptyText = rootView.findViewById(R.id.scroll_tab_empty_text);
              if(emptyText != null) {
                viewVar = R.id.scroll_tab_icon;
                ImageView iconView = rootView.findViewById(R.id.scroll_tab_icon);
                if(iconView != null) {
                  viewVar = R.id.scroll_tab_progress;
                  ProgressBar progressBar = rootView.findViewById(R.id.scroll_tab_progress);
                  if(progressBar != null) {
                    viewVar = R.id.scroll_tab_recycler;
                    RecyclerView recyclerView = rootView.findViewById(R.id.scroll_tab_recycler);
                    if(recyclerView != null) {
                      viewVar = R.id.scroll_tab_view;
                      ScrollTabView scrollTabView = rootView.findViewById(R.id.scroll_tab_view);
                      if(scrollTabView != null) {
                        viewVar = R.id.scroll_tab_footer_text;
                        TextView footerText = rootView.findViewById(R.id.scroll_tab_footer_text);
                        if(footerText != null) {
                          // The cast fails with ClassCastException if the root is not a
                          // ConstraintLayout, even though every child was found.
                          return new ScrollTabBinding(((ConstraintLayout)rootView), rootLayout, titleLayout, titleView, subtitleView, contentLayout, emptyText, iconView, progressBar, recyclerView, scrollTabView, footerText);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only after a null lookup; the resource name makes the error readable instead of a
    // bare integer ID.
    String resourceName = rootView.getResources().getResourceName(viewVar);
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }
}
