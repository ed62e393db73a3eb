/*
 * Looks up the views of a settings panel layout by id inside an inflated root view and keeps some
 * of them in public final fields. Instances come only from bind, because the constructor is
 * private. bind finds each required view in a fixed order, stops at the first one that is absent,
 * and throws with that view's resource name. When all views are present, it casts the root to
 * NestedScrollView and passes everything to the constructor, which stores a subset as fields.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

/**
 * Holds no logic beyond the view references; every field is final and set once at construction.
 */
public final class SettingsPanelBinding {
  /**
   * This is the view found by settings_root_layout inside the tree, not the root view passed to
   * bind.
   */
  public final ConstraintLayout rootLayout;

  public final CheckBox chkSelect;

  public final ConstraintLayout cltFirst;

  public final ConstraintLayout cltFourth;

  public final ImageView ivLogo;

  public final ConstraintLayout itemLayoutThree;

  public final ConstraintLayout itemLayoutFour;

  public final ConstraintLayout itemLayoutFive;

  public final ConstraintLayout itemLayoutSix;

  public final ConstraintLayout itemLayoutSeven;

  public final ConstraintLayout itemLayoutEight;

  public final ConstraintLayout itemLayoutNine;

  public final ConstraintLayout itemLayoutTen;

  public final TextView tvBuyPrice;

  public final TextView tvCostPrice;

  public final TextView tvLastPrice;

  public final TextView tvStockValue;

  public final ConstraintLayout privTipLayout;

  /**
   * Private, so every instance comes from bind, and each stored view has already been checked for
   * null.
   */
  private SettingsPanelBinding(NestedScrollView rootView,
      ConstraintLayout rootLayout, CheckBox chkSelect,
      ConstraintLayout cltFirst, ConstraintLayout cltFourth,
      ImageView ivLogo, ImageView ivStopTipIcon,
      ConstraintLayout itemLayoutThree, ConstraintLayout itemLayoutFour,
      LinearLayout llProfitLoss, LinearLayout llStockCodeName,
      ConstraintLayout itemLayoutFive, ConstraintLayout itemLayoutSix,
      ConstraintLayout itemLayoutSeven, ConstraintLayout itemLayoutEight,
      ConstraintLayout itemLayoutNine, ConstraintLayout itemLayoutTen,
      TextView textView, TextView tvBuyPrice,
      TextView textView3, TextView tvCostPrice,
      TextView textView5, TextView textView6,
      TextView textView7, TextView textView8, TextView textView9,
      TextView tvLastPrice, TextView tvStockValue,
      TextView textView12,
      ConstraintLayout privTipLayout, LinearLayout tipManualLayout) {
    this.rootLayout = rootLayout;
    this.chkSelect = chkSelect;
    this.cltFirst = cltFirst;
    this.cltFourth = cltFourth;
    this.ivLogo = ivLogo;
    this.itemLayoutThree = itemLayoutThree;
    this.itemLayoutFour = itemLayoutFour;
    this.itemLayoutFive = itemLayoutFive;
    this.itemLayoutSix = itemLayoutSix;
    this.itemLayoutSeven = itemLayoutSeven;
    this.itemLayoutEight = itemLayoutEight;
    this.itemLayoutNine = itemLayoutNine;
    this.itemLayoutTen = itemLayoutTen;
    this.tvBuyPrice = tvBuyPrice;
    this.tvCostPrice = tvCostPrice;
    this.tvLastPrice = tvLastPrice;
    this.tvStockValue = tvStockValue;
    this.privTipLayout = privTipLayout;
  }

  /**
   * findViewById searches rootView and its descendants, so every id must resolve somewhere in that
   * tree. rootView itself must be a NestedScrollView, or the cast at the end throws
   * ClassCastException after all lookups have succeeded.
   */
  public static SettingsPanelBinding bind(View rootView) {
    // Looks up every required view in turn; the first missing id is reported.
    int id;
    // The labeled block gives one failure exit: each null check breaks out with id still holding
    // the view just looked up, which skips the return below.
    missingId: {
      // id is set before each lookup so that a failed check names the failing view. For example,
      // if the checkbox is absent, id holds R.id.chk_select at the break, and the exception
      // message names that resource.
      id = R.id.settings_root_layout;
      ConstraintLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.chk_select;
      CheckBox chkSelect = rootView.findViewById(id);
      if (chkSelect == null) {
        break missingId;
      }

      id = R.id.clt_first;
      ConstraintLayout cltFirst = rootView.findViewById(id);
      if (cltFirst == null) {
        break missingId;
      }

      id = R.id.clt_fourth;
      ConstraintLayout cltFourth = rootView.findViewById(id);
      if (cltFourth == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      // Views such as this icon are required here even though the binding exposes no field for
      // them; removing one from the layout makes bind throw.
      id = R.id.iv_stop_tip_icon;
      ImageView ivStopTipIcon = rootView.findViewById(id);
      if (ivStopTipIcon == null) {
        break missingId;
      }

      id = R.id.item_layout_three;
      ConstraintLayout itemLayoutThree = rootView.findViewById(id);
      if (itemLayoutThree == null) {
        break missingId;
      }

      id = R.id.item_layout_four;
      ConstraintLayout itemLayoutFour = rootView.findViewById(id);
      if (itemLayoutFour == null) {
        break missingId;
      }

      id = R.id.ll_profit_loss;
      LinearLayout llProfitLoss = rootView.findViewById(id);
      if (llProfitLoss == null) {
        break missingId;
      }

      id = R.id.ll_stock_code_name;
      LinearLayout llStockCodeName = rootView.findViewById(id);
      if (llStockCodeName == null) {
        break missingId;
      }

      id = R.id.item_layout_five;
      ConstraintLayout itemLayoutFive = rootView.findViewById(id);
      if (itemLayoutFive == null) {
        break missingId;
      }

      id = R.id.item_layout_six;
      ConstraintLayout itemLayoutSix = rootView.findViewById(id);
      if (itemLayoutSix == null) {
        break missingId;
      }

      id = R.id.item_layout_seven;
      ConstraintLayout itemLayoutSeven = rootView.findViewById(id);
      if (itemLayoutSeven == null) {
        break missingId;
      }

      id = R.id.item_layout_eight;
      ConstraintLayout itemLayoutEight = rootView.findViewById(id);
      if (itemLayoutEight == null) {
        break missingId;
      }

      id = R.id.item_layout_nine;
      ConstraintLayout itemLayoutNine = rootView.findViewById(id);
      if (itemLayoutNine == null) {
        break missingId;
      }

      id = R.id.item_layout_ten;
      ConstraintLayout itemLayoutTen = rootView.findViewById(id);
      if (itemLayoutTen == null) {
        break missingId;
      }

      id = R.id.settings_text_1;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_buy_price;
      TextView tvBuyPrice = rootView.findViewById(id);
      if (tvBuyPrice == null) {
        break missingId;
      }

      id = R.id.settings_text_3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tv_cost_price;
      TextView tvCostPrice = rootView.findViewById(id);
      if (tvCostPrice == null) {
        break missingId;
      }

      id = R.id.settings_text_5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.settings_text_6;
      TextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.settings_text_7;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.settings_text_8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.settings_text_9;
      TextView textView9 = rootView.findViewById(id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.tv_last_price;
      TextView tvLastPrice = rootView.findViewById(id);
      if (tvLastPrice == null) {
        break missingId;
      }

      id = R.id.tv_stock_value;
      TextView tvStockValue = rootView.findViewById(id);
      if (tvStockValue == null) {
        break missingId;
      }

      id = R.id.settings_text_12;
      TextView textView12 = rootView.findViewById(id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.priv_tip_layout;
      ConstraintLayout privTipLayout = rootView.findViewById(id);
      if (privTipLayout == null) {
        break missingId;
      }

      id = R.id.tip_manual_layout;
      LinearLayout tipManualLayout = rootView.findViewById(id);
      if (tipManualLayout == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. Arguments must follow the constructor's
      // parameter order exactly, since neighbouring parameters often share a type and a swap would
      // compile but wire the wrong view.
      return new SettingsPanelBinding((NestedScrollView) rootView, rootLayout, chkSelect, cltFirst,
          cltFourth, ivLogo, ivStopTipIcon, itemLayoutThree, itemLayoutFour, llProfitLoss,
          llStockCodeName, itemLayoutFive, itemLayoutSix, itemLayoutSeven, itemLayoutEight,
          itemLayoutNine, itemLayoutTen, textView, tvBuyPrice, textView3, tvCostPrice,
          textView5, textView6, textView7, textView8, textView9, tvLastPrice, tvStockValue,
          textView12, privTipLayout, tipManualLayout);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form so the message can be read.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
