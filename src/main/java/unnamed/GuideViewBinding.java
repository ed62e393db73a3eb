/*
 * Binds a guide layout, whose root is a ConstraintLayout, to typed references: a ViewPager2, a
 * CirclePagerGuideView and three TextViews. bind looks each view up by id in a fixed order. It
 * either returns a binding holding all of them, or throws NullPointerException naming the first id
 * it could not find.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvivio.app.widget.CirclePagerGuideView;

public final class GuideViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final CirclePagerGuideView guideView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  private GuideViewBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 pager,
      @NonNull CirclePagerGuideView guideView, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull TextView thirdLabel) {
    this.rootView = rootView;
    this.pager = pager;
    this.guideView = guideView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideViewBinding bind(@NonNull View rootView) {
    int id;
    // Inside the labelled block, each failed lookup breaks out with id still holding the view that
    // was missing, so a single throw site can report it.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.guideView;
      CirclePagerGuideView guideView = rootView.findViewById(id);
      if (guideView == null) {
        break missingId;
      }

      id = R.id.firstLabel;
      TextView firstLabel = rootView.findViewById(id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.secondLabel;
      TextView secondLabel = rootView.findViewById(id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.thirdLabel;
      TextView thirdLabel = rootView.findViewById(id);
      if (thirdLabel == null) {
        break missingId;
      }

      // The cast requires the passed root to be a ConstraintLayout. Any other view type throws
      // ClassCastException here.
      return new GuideViewBinding((ConstraintLayout) rootView, pager, guideView, firstLabel,
          secondLabel, thirdLabel);
    }
    // getResourceName turns the numeric id back into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
