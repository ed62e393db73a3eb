/*
 * Binds the views of one inflated layout to final fields. bind looks up each required ID in a
 * fixed order inside a labelled block. The first lookup that returns null breaks out with that ID
 * still held, and its resource name goes into a NullPointerException. Field names do not match the
 * IDs they are read from, and three of the twelve views are required but not kept.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.igexin.hwp.R;

public final class ContentLayoutBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  /**
   * The root and the views kt, kt1 and dt are accepted but not stored, so only nine views become
   * fields.
   */
  private ContentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout linearLayout,
      @NonNull ImageView imageView, @Nullable TextView kt, @NonNull TextView firstText,
      @Nullable TextView kt1, @NonNull TextView secondText, @NonNull TextView thirdText,
      @Nullable TextView dt, @NonNull TextView fourthText, @NonNull TextView fifthText,
      @NonNull TextView sixthText) {
    this.contentLayout = contentLayout;
    this.linearLayout = linearLayout;
    this.imageView = imageView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
  }

  @NonNull
  public static ContentLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the block so that a break leaves the failing ID here; if R.id.pic is
    // absent, for example, the exception names that resource.
    int id;
    missingId: {
      id = R.id.content_layout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.pic;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.firstText;
      TextView kt = rootView.findViewById(id);
      if (kt == null) {
        break missingId;
      }

      // The firstText field comes from R.id.second_text; the R.id.firstText view above is only
      // checked for presence.
      id = R.id.second_text;
      TextView firstText = rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.thirdText;
      TextView kt1 = rootView.findViewById(id);
      if (kt1 == null) {
        break missingId;
      }

      // From here the fields secondText, thirdText, fourthText, fifthText and sixthText come from
      // the IDs fourthText, fifthText, dataText, fourText and timeText; threeText is only checked.
      id = R.id.fourthText;
      TextView secondText = rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.fifthText;
      TextView thirdText = rootView.findViewById(id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.threeText;
      TextView dt = rootView.findViewById(id);
      if (dt == null) {
        break missingId;
      }

      id = R.id.dataText;
      TextView fourthText = rootView.findViewById(id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.fourText;
      TextView fifthText = rootView.findViewById(id);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView sixthText = rootView.findViewById(id);
      if (sixthText == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout, so a root of any other type throws
      // ClassCastException here.
      return new ContentLayoutBinding((ConstraintLayout) rootView, contentLayout, linearLayout,
          imageView, kt, firstText, kt1, secondText, thirdText, dt, fourthText, fifthText,
          sixthText);
    }
    // Reached only through a break, after which id holds the first missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
