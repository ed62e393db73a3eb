package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.widget.ScrollTabView;

/**
 * Binding for a layout whose root is a ConstraintLayout. It holds the required child views found
 * by ID.
 */
public final class ScrollTabBinding
{
  public final ConstraintLayout contentLayout;

  public final TextView emptyText;

  public final TextView footerText;

  public final ImageView iconView;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final LinearLayout rootLayout;

  public final LinearLayout titleLayout;

  public final ScrollTabView scrollTabView;

  public final TextView subtitleView;

  public final TextView titleView;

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
   * Every child is required. viewVar is set to each ID just before its lookup, so when a lookup
   * returns null it names the view that was missing.
   */
  public static ScrollTabBinding bind(View rootView) {
    int viewVar = 2131296362;
    LinearLayout rootLayout = rootView.findViewById(2131296362);
    if(rootLayout != null) {
      viewVar = 2131296464;
      LinearLayout titleLayout = rootView.findViewById(2131296464);
      if(titleLayout != null) {
        viewVar = 2131296465;
        TextView titleView = rootView.findViewById(2131296465);
        if(titleView != null) {
          viewVar = 2131296467;
          TextView subtitleView = rootView.findViewById(2131296467);
          if(subtitleView != null) {
            viewVar = 2131296468;
            ConstraintLayout contentLayout = rootView.findViewById(2131296468);
            if(contentLayout != null) {
              viewVar = 2131296469;
              TextView emptyText = rootView.findViewById(2131296469);
              if(emptyText != null) {
                viewVar = 2131297061;
                ImageView iconView = rootView.findViewById(2131297061);
                if(iconView != null) {
                  viewVar = 2131297192;
                  ProgressBar progressBar = rootView.findViewById(2131297192);
                  if(progressBar != null) {
                    viewVar = 2131297587;
                    RecyclerView recyclerView = rootView.findViewById(2131297587);
                    if(recyclerView != null) {
                      viewVar = 2131297785;
                      ScrollTabView scrollTabView = rootView.findViewById(2131297785);
                      if(scrollTabView != null) {
                        viewVar = 2131298093;
                        TextView footerText = rootView.findViewById(2131298093);
                        if(footerText != null) {
                          // The cast throws ClassCastException when the root is not a
                          // ConstraintLayout.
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
    // Reached only when a lookup returned null. getResourceName throws Resources.NotFoundException
    // when the ID is not a known resource.
    String resourceName = rootView.getResources().getResourceName(viewVar);
    // Missing views are reported by resource name rather than by raw ID, so the message can be
    // read against the layout.
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }
}
