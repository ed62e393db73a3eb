/*
 * Holds typed references to a layout's child views, found by ID. bind looks up fifteen views in a
 * fixed order and builds the binding only when every one exists; the first missing view ends the
 * search, and an exception names its resource. Field names do not follow the IDs, so each field's
 * comment gives the ID it holds.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FlipperBinding
{
  /**
   * Holds the view with ID live_bottom_layout.
   */
  public final ConstraintLayout bottomLayout;

  /**
   * Holds the view with ID live_rise_count.
   */
  public final TextView eighthText;

  /**
   * Holds the view with ID live_fifth_text.
   */
  public final TextView fifthText;

  /**
   * Holds the view with ID live_lim_up_broken_count.
   */
  public final TextView firstText;

  /**
   * Holds the view with ID live_flipper.
   */
  public final ViewFlipper flipper;

  /**
   * Holds the view with ID live_index_change.
   */
  public final TextView fourthText;

  /**
   * Holds the view with ID live_lim_up_count.
   */
  public final TextView ninthText;

  /**
   * Holds the view with ID live_index_name.
   */
  public final TextView secondText;

  /**
   * Holds the view with ID live_update_time.
   */
  public final TextView seventhText;

  /**
   * Holds the view with ID live_sixth_text.
   */
  public final TextView sixthText;

  /**
   * Holds the view with ID live_lim_down_count.
   */
  public final TextView subtitleView;

  /**
   * Holds the view with ID live_index_value.
   */
  public final TextView thirdText;

  /**
   * Holds the view with ID live_top_layout.
   */
  public final ConstraintLayout topLayout;

  /**
   * Holds the view with ID live_fall_count.
   */
  public final TextView titleView;

  /**
   * Called only from bind, after every lookup has returned a non-null view.
   */
  private FlipperBinding(LinearLayout rootView, ConstraintLayout topLayout,
                          ConstraintLayout bottomLayout, ImageView iconView,
                           TextView titleView, TextView subtitleView, TextView
                           firstText, TextView secondText, TextView thirdText,
                           TextView fourthText, TextView fifthText, TextView sixthText,
                           TextView seventhText, TextView eighthText, TextView ninthText,
                           ViewFlipper flipper) {
    super();
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.flipper = flipper;
  }

  /**
   * rootView must be a LinearLayout, because the successful path casts it; each lookup searches
   * rootView and its descendants.
   */
  public static FlipperBinding bind(View rootView) {
    // viewVar is set to each ID just before its lookup, so after a failed lookup it still holds
    // the missing view's ID.
    int viewVar = R.id.live_top_layout;
    ConstraintLayout topLayout = rootView.findViewById(R.id.live_top_layout);
    if(topLayout != null) {
      viewVar = R.id.live_bottom_layout;
      ConstraintLayout bottomLayout = rootView.findViewById(R.id.live_bottom_layout);
      if(bottomLayout != null) {
        viewVar = R.id.live_icon;
        ImageView iconView = rootView.findViewById(R.id.live_icon);
        if(iconView != null) {
          viewVar = R.id.live_fall_count;
          TextView titleView = rootView.findViewById(R.id.live_fall_count);
          if(titleView != null) {
            viewVar = R.id.live_lim_down_count;
            TextView subtitleView = rootView.findViewById(R.id.live_lim_down_count);
            if(subtitleView != null) {
              viewVar = R.id.live_lim_up_broken_count;
              TextView firstText = rootView.findViewById(R.id.live_lim_up_broken_count);
              if(firstText != null) {
                viewVar = R.id.live_index_name;
                TextView secondText = rootView.findViewById(R.id.live_index_name);
                if(secondText != null) {
                  viewVar = R.id.live_index_value;
                  TextView thirdText = rootView.findViewById(R.id.live_index_value);
                  if(thirdText != null) {
                    viewVar = R.id.live_index_change;
                    TextView fourthText = rootView.findViewById(R.id.live_index_change);
                    if(fourthText != null) {
                      viewVar = R.id.live_fifth_text;
                      TextView fifthText = rootView.findViewById(R.id.live_fifth_text);
                      if(fifthText != null) {
                        viewVar = R.id.live_sixth_text;
                        TextView sixthText = rootView.findViewById(R.id.live_sixth_text);
                        if(sixthText != null) {
                          viewVar = R.id.live_update_time;
                          TextView seventhText = rootView.findViewById(R.id.live_update_time);
                          if(seventhText != null) {
                            viewVar = R.id.live_rise_count;
                            TextView eighthText = rootView.findViewById(R.id.live_rise_count);
                            if(eighthText != null) {
                              viewVar = R.id.live_lim_up_count;
                              TextView ninthText = rootView.findViewById(R.id.live_lim_up_count);
                              if(ninthText != null) {
                                viewVar = R.id.live_flipper;
                                ViewFlipper flipper = rootView.findViewById(R.id.live_flipper);
                                if(flipper != null) {
                                  return new FlipperBinding(((LinearLayout)rootView), topLayout, bottomLayout, iconView, titleView, subtitleView, firstText, secondText, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText, ninthText, flipper);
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
          }
        }
      }
    }
    // Reached only when some lookup returned null; getResourceName expands the ID into its full
    // resource name for the message, e.g. the name of live_flipper when only that view is absent.
    String resourceName = rootView.getResources().getResourceName(viewVar);
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }
}
