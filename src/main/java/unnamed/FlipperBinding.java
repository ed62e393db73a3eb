package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Binding for a layout whose root is a LinearLayout. It holds the two sections, the title texts,
 * nine numbered texts and a ViewFlipper, all looked up by ID.
 */
public final class FlipperBinding
{
  public final ConstraintLayout bottomLayout;

  public final TextView eighthText;

  public final TextView fifthText;

  public final TextView firstText;

  public final ViewFlipper flipper;

  public final TextView fourthText;

  public final TextView ninthText;

  public final TextView secondText;

  public final TextView seventhText;

  public final TextView sixthText;

  public final TextView subtitleView;

  public final TextView thirdText;

  public final ConstraintLayout topLayout;

  public final TextView titleView;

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
   * All fifteen lookups are required and run in this order. viewVar always holds the ID being
   * looked up, so the first one that returns null is the one named in the exception. Adding a view
   * means adding a new nesting level and a constructor argument in matching order.
   */
  public static FlipperBinding bind(View rootView) {
    int viewVar = 2131296578;
    ConstraintLayout topLayout = rootView.findViewById(2131296578);
    if(topLayout != null) {
      viewVar = 2131296590;
      ConstraintLayout bottomLayout = rootView.findViewById(2131296590);
      if(bottomLayout != null) {
        viewVar = 2131297053;
        ImageView iconView = rootView.findViewById(2131297053);
        if(iconView != null) {
          viewVar = 2131297990;
          TextView titleView = rootView.findViewById(2131297990);
          if(titleView != null) {
            viewVar = 2131297991;
            TextView subtitleView = rootView.findViewById(2131297991);
            if(subtitleView != null) {
              viewVar = 2131298005;
              TextView firstText = rootView.findViewById(2131298005);
              if(firstText != null) {
                viewVar = 2131298063;
                TextView secondText = rootView.findViewById(2131298063);
                if(secondText != null) {
                  viewVar = 2131298074;
                  TextView thirdText = rootView.findViewById(2131298074);
                  if(thirdText != null) {
                    viewVar = 2131298075;
                    TextView fourthText = rootView.findViewById(2131298075);
                    if(fourthText != null) {
                      viewVar = 2131298091;
                      TextView fifthText = rootView.findViewById(2131298091);
                      if(fifthText != null) {
                        viewVar = 2131298116;
                        TextView sixthText = rootView.findViewById(2131298116);
                        if(sixthText != null) {
                          viewVar = 2131298144;
                          TextView seventhText = rootView.findViewById(2131298144);
                          if(seventhText != null) {
                            viewVar = 2131298193;
                            TextView eighthText = rootView.findViewById(2131298193);
                            if(eighthText != null) {
                              viewVar = 2131298196;
                              TextView ninthText = rootView.findViewById(2131298196);
                              if(ninthText != null) {
                                viewVar = 2131298255;
                                ViewFlipper flipper = rootView.findViewById(2131298255);
                                if(flipper != null) {
                                  // The cast throws ClassCastException when the root is not a
                                  // LinearLayout.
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
    // Reached only when some lookup returned null. getResourceName throws
    // Resources.NotFoundException for an ID with no resource.
    String resourceName = rootView.getResources().getResourceName(viewVar);
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }
}
