/*
 * Builds the app's shared AlertDialog from the dialog_common layout. Builder only collects
 * settings in its fields, and create() reads them to fill the inflated views. create() then picks
 * one content mode: a tappable item list, or a message or custom view with a negative and a
 * positive button. Every tap goes to the one OnClickListener: a list tap sends the item index, the
 * buttons send BUTTON_NEGATIVE or BUTTON_POSITIVE, and the header close button sends
 * BUTTON_NEUTRAL. Colour fields use Integer.MAX_VALUE to mean "not set", and the background and
 * minimum height use -1.
 */
package com.cyvivio.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.base.recycler.ItemViewHolder;
import com.cyvivio.app.base.recycler.ItemViewProvider;
import com.cyvivio.app.base.recycler.ProviderAdapter;

import dz.app.quote.R;

import java.util.Arrays;
import java.util.List;

import unnamed.ViewUtils;

/**
 * The app's common dialog: title, message or list, custom view and up to two buttons. It is built
 * with {@link Builder}, whose create() and show() give the AlertDialog.
 */
public final class CommonDialog {
    /**
     * No instances; the class only holds Builder.
     */
    private CommonDialog() {
    }

/**
 * Setters only store values and return the builder, so they can be called in any order. create()
 * copies most fields into views once, but the click handlers read clickListener, dismissOnClick,
 * dismissOnPositive and showCloseButton again at click time.
 */
public static class Builder {
        private final Context context;
        private String[] items;
        private String title;
        private String subtitle;
        private String message;
        private boolean cancelable = true;
        private DialogInterface.OnClickListener clickListener;
        private String positiveText;
        private String negativeText;
        private View customView;
        private boolean dismissOnPositive = true;
        /**
         * Integer.MAX_VALUE marks a colour as unset, so a colour with exactly that int value
         * cannot be applied to these buttons.
         */
        private int negativeTextColor = Integer.MAX_VALUE;
        private int positiveTextColor = Integer.MAX_VALUE;
        private int positiveBackground = Integer.MAX_VALUE;
        /**
         * 0 keeps the layout's button look; 1 makes both buttons transparent and gives the
         * dividers the backgrounds below.
         */
        private int buttonStyle = 0;
        private int leftDividerBackground = Integer.MAX_VALUE;
        private int rightDividerBackground = Integer.MAX_VALUE;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean showCloseButton = false;
        /**
         * Stored in pixels (setMinHeightDp converts); -1 leaves the message view's minimum height
         * alone.
         */
        private int minHeight = -1;
        /**
         * -1 keeps the content panel background from the layout.
         */
        private int backgroundRes = -1;
        private boolean titleDividerVisible = true;
        private int titleGravity = Gravity.CENTER;
        private int messageGravity = Gravity.START;
        private boolean dismissOnClick = true;
        private Typeface typeface;
        private int dividerWidth = 0;
        private boolean closeButtonOnRight = false;
        private int horizontalPadding = 0;
        /**
         * Used only when its offset is 0; otherwise the message height is capped after layout.
         */
        private DialogSize contentSize;
        /**
         * 0 means unset: list rows then use 16 and the message keeps the layout's size
         * (TextView.setTextSize takes sp).
         */
        private float textSize;

        public Builder(Context context) {
            this.context = context;
        }
        
        /**
         * Called from a posted runnable, so the message has been measured by then; both heights
         * are in pixels. Example: a message measured at 500dp pins the ScrollView to 350dp so it
         * scrolls, while one at 200dp leaves the ScrollView wrapping its content.
         */
        private void limitMessageHeight(TextView tv, ScrollView svMessage) {
            float measuredHeight = tv.getMeasuredHeight();
            float heightLimit = ViewUtils.dpToPx(context, 350);
            if (measuredHeight >= heightLimit) {
                // 固定一个高度，让 ScrollView 滚动
                ViewUtils.setViewHeight(svMessage, (int) heightLimit);
            }
        }

        /**
         * The listener runs before dismiss, so it still sees the dialog open; only dismissOnClick
         * decides whether the dialog closes.
         */
        private void onNegativeClick(AlertDialog dialog, View view) {
            if (clickListener != null) {
                clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            if (dismissOnClick) {
                dialog.dismiss();
            }
        }

        /**
         * Both flags must be true to close, so setDismissOnPositive(false) keeps the dialog open
         * after a positive tap and leaves closing it to the listener.
         */
        private void onPositiveClick(AlertDialog dialog, View view) {
            if (clickListener != null) {
                clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
            if (dismissOnPositive && dismissOnClick) {
                dialog.dismiss();
            }
        }

        /**
         * Reports only; this handler never dismisses, so closing is up to the listener. With no
         * listener the tap does nothing.
         */
        private void onCloseClick(AlertDialog dialog, View view) {
            if (clickListener != null && showCloseButton) {
                clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            }
        }

        /**
         * Same as create() followed by showing the dialog; the shown dialog is returned.
         */
        public AlertDialog show() {
            final AlertDialog dialog = create();

            dialog.show();

            return dialog;
        }


        /**
         * The AlertDialog is built before the list and buttons are wired, because their click
         * lambdas capture it and pass it to the listener.
         */
        public AlertDialog create() {
            View mView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            RelativeLayout contentPanel = mView.findViewById(R.id.contentPanel);
            TextView tvTitle = mView.findViewById(R.id.title);
            TextView tvSubtitle = mView.findViewById(R.id.subtitle);
            TextView tvMessage = mView.findViewById(R.id.content);
            Button negativeButton = mView.findViewById(R.id.negative_button);
            Button positiveButton = mView.findViewById(R.id.positive_button);
            CardView cardView = mView.findViewById(R.id.card_view);
            View mHeaderCloseButton = mView.findViewById(R.id.setting_close_button);
            View mLeftDivider = mView.findViewById(R.id.setting_left_divider);
            View mRightDivider = mView.findViewById(R.id.setting_right_divider);
            View button_bar_divider = mView.findViewById(R.id.button_bar_divider);
            View mBottomDivider = mView.findViewById(R.id.setting_bottom_divider);
            ScrollView svMessage = mView.findViewById(R.id.scFrame);
            RecyclerView rvItems = mView.findViewById(R.id.rvItems);
            View vMessageDivider = mView.findViewById(R.id.button_bar_divider_top);
            FrameLayout flContent = mView.findViewById(R.id.flContent);
            View buttonBar = mView.findViewById(R.id.buttonBar);

            if (backgroundRes != -1){
                contentPanel.setBackgroundResource(backgroundRes);
            }

            // Driven by setDividerVisible, this hides or shows the whole button bar.
            buttonBar.setVisibility(titleDividerVisible ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(subtitle)) {
                tvSubtitle.setText(subtitle);
                tvSubtitle.setVisibility(View.VISIBLE);
            } else {
                tvSubtitle.setVisibility(View.GONE);
            }

            if (minHeight >= 0){
                tvMessage.setMinHeight(minHeight);
            }

            // Only the positive button takes the typeface.
            if (typeface != null){
                positiveButton.setTypeface(typeface);
            }

            tvTitle.setGravity(titleGravity);

            // The inflated view replaces AlertDialog's own panels; the dismiss listener may be
            // null.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(mView);
            builder.setOnDismissListener(dismissListener);
            builder.setCancelable(cancelable);

            final AlertDialog dialog = builder.create();

            DialogUtils.setDialogWidth(context, dialog.getWindow(), 60);

            // List mode: the message, custom view and dividers are hidden. The button texts,
            // colours and click handlers are set only in the other branch.
            if (items != null) {
                rvItems.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                List<String> list = Arrays.asList(items);
                ProviderAdapter<String> adapter = new ProviderAdapter<>(context, list, new ItemViewProvider<String>() {
                    @Override
                    public View createView(ViewGroup parent, int viewType) {
                        TextView tv = new TextView(context);
                        // textSize is shared with the message; 0 falls back to 16.
                        tv.setTextSize(textSize != 0 ?textSize : 16);
                        tv.setTextColor(ViewUtils.getAttrColor(context, com.cyvivio.app.R.attr.dialog_item_text_color));
                        int padding = ViewUtils.dpToPx(context, 10);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        // Left padding is twice the right: 20dp and 10dp, inside a fixed 45dp row.
                        tv.setPadding(2 * padding, 0, padding, 0);

                        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 45)));

                        return tv;
                    }

                    @Override
                    public void bindView(ItemViewHolder holder, String str, int position) {
                        TextView tv = (TextView) holder.contentView;
                        tv.setText(str);

                        // The bound position is sent as which, so tapping the third row sends 2.
                        // Item indexes are 0 or more, while the DialogInterface button constants
                        // are negative, so the listener can tell the two apart.
                        tv.setOnClickListener(v -> {
                            if (clickListener != null) {
                                clickListener.onClick(dialog, position);
                            }

                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                rvItems.setAdapter(adapter);
                // Rows are 45dp, so 8 rows fill exactly 360dp; from 9 items on, the list is fixed
                // at 360dp and scrolls.
                if (items.length > 8) {
                    // 限定最大高度
                    ViewUtils.setViewHeight(rvItems, ViewUtils.dpToPx(context, 360));
                }

                svMessage.setVisibility(View.GONE);
                vMessageDivider.setVisibility(View.GONE);
                button_bar_divider.setVisibility(View.GONE);
                flContent.setVisibility(View.GONE);
            } else {
                // Message mode: a custom view, when given, takes the place of the scrolling
                // message.
                rvItems.setVisibility(View.GONE);
                vMessageDivider.setVisibility(View.VISIBLE);
                button_bar_divider.setVisibility(View.INVISIBLE);
                
                if (customView != null) {
                    svMessage.setVisibility(View.GONE);
                    flContent.setVisibility(View.VISIBLE);
                    // addView throws if customView already has a parent, so a view can be handed
                    // to only one created dialog.
                    flContent.addView(customView);
                    // Bottom padding is removed so the button bar sits right under the custom
                    // view; the other three paddings are kept.
                    buttonBar.setPadding(buttonBar.getPaddingStart(), buttonBar.getPaddingTop(), buttonBar.getPaddingRight(), 0);
                    
                } else {
                    svMessage.setVisibility(View.VISIBLE);
                    flContent.setVisibility(View.GONE);
                    // Offset 0 gives the ScrollView a fixed width and height; any other size, or
                    // none, caps its height at 350dp once laid out.
                    if (contentSize != null && contentSize.getOffset() == 0){
                        svMessage.setLayoutParams(new FrameLayout.LayoutParams(contentSize.width, contentSize.height));
                    }else{
                        svMessage.post(()->{
                            limitMessageHeight(tvMessage, svMessage);
                        });
                    }

                    // The padding is in pixels and goes on the left and right only; top and bottom
                    // become 0.
                    if (horizontalPadding != 0){
                        tvMessage.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                    }

                    // Message
                    if (message != null) {
                        // Text with both "<" and "</" is rendered as HTML, so "a <b>b</b>" shows
                        // bold, while "a < b" stays plain text.
                        if (message.contains("<") && message.contains("</")) {
                            tvMessage.setText(ViewUtils.fromHtml(message));
                        } else {
                            tvMessage.setText(message);
                        }
                    }

                    tvMessage.setGravity(this.messageGravity);

                    if (textSize != 0){
                        tvMessage.setTextSize(textSize);
                    }
                }

                // Button texts
                if (!TextUtils.isEmpty(negativeText)) {
                    negativeButton.setText(negativeText);
                }

                if (!TextUtils.isEmpty(positiveText)) {
                    positiveButton.setText(positiveText);
                }

                // 确认按钮背景
                if (positiveBackground != Integer.MAX_VALUE){
                    positiveButton.setBackgroundColor(positiveBackground);
                }

                // A fixed pixel width with weight 0 stops the right divider from taking a share of
                // the bar by weight.
                if (dividerWidth != 0) {
                    LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) mRightDivider.getLayoutParams();
                    if (rightParams != null) {
                        rightParams.width = dividerWidth;
                        rightParams.weight = 0;
                        mRightDivider.setLayoutParams(rightParams);
                    }
                }

                // Without dismiss on positive, the left divider is hidden and the card's left
                // margin is set equal to its right margin.
                if (dismissOnPositive) {
                    mLeftDivider.setVisibility(View.VISIBLE);
                    mBottomDivider.setVisibility(View.GONE);
                } else {
                    mLeftDivider.setVisibility(View.GONE);
                    mBottomDivider.setVisibility(View.GONE);
                    
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                    if (params != null) {
                        params.leftMargin = params.rightMargin;
                        cardView.setLayoutParams(params);
                    }
                }

                // Dialog的按钮栏风格
                if (buttonStyle == 1) {
                    // 1 - 分隔条在按钮之间
                    negativeButton.setBackgroundColor(ViewUtils.getColor(context, android.R.color.transparent));
                    positiveButton.setBackgroundColor(ViewUtils.getColor(context, android.R.color.transparent));

                    // The resource ids come from the divider fields; these are only set when
                    // buttonStyle is 1.
                    mLeftDivider.setBackgroundResource(leftDividerBackground);
                    mRightDivider.setBackgroundResource(rightDividerBackground);

                    // Runs after the earlier visibility steps, so style 1 overrides them.
                    button_bar_divider.setVisibility(View.INVISIBLE);
                    mBottomDivider.setVisibility(View.GONE);
                }
                
                
                // Colours are applied only when set; otherwise the layout's text colours stay.
                if(negativeTextColor != Integer.MAX_VALUE) {
                    negativeButton.setTextColor(negativeTextColor);
                }
                negativeButton.setOnClickListener(view -> {
                    onNegativeClick(dialog, view);
                });

                if(positiveTextColor != Integer.MAX_VALUE) {
                    positiveButton.setTextColor(positiveTextColor);
                }
                positiveButton.setOnClickListener(view -> {
                   onPositiveClick(dialog, view);
                });

            }

            // Without setCloseButtonVisible(true) the close button is hidden and gets no handler.
            if (showCloseButton){
                mHeaderCloseButton.setOnClickListener(v -> {
                    onCloseClick(dialog, v);
                });

                mHeaderCloseButton.setVisibility(View.VISIBLE);

                // Moving to the end works only when the button sits in a RelativeLayout; other
                // layout params leave it where the layout put it.
                if (closeButtonOnRight){
                    ViewGroup.LayoutParams layoutParams = mHeaderCloseButton.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;

                        params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);

                        mHeaderCloseButton.setLayoutParams(params);
                    }
                }
            }else{
                mHeaderCloseButton.setVisibility(View.GONE);
            }

            // The window's decor becomes transparent, so only the layout's own panel and card
            // backgrounds show.
            final Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }

            return dialog;
        }

    /**
     * In pixels; used only in message mode.
     */
    public Builder setHorizontalPadding(int padding) {
        horizontalPadding = padding;
        return this;
    }

    /**
     * The string is resolved at once with the builder's context; the resource setters below work
     * the same way.
     */
    public Builder setNegativeTextRes(int negativeTextRes) {
        setNegativeText(context.getResources().getString(negativeTextRes));
        return this;
    }

    public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            setMessage(context.getResources().getString(messageRes));
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Converted to pixels here, so later density changes don't affect the stored value.
         */
        public Builder setMinHeightDp(int minHeight) {
            this.minHeight = ViewUtils.dpToPx(context, minHeight);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Its width and height go straight into FrameLayout.LayoutParams, so they are pixels or
         * match or wrap values.
         */
        public Builder setContentSize(DialogSize size){
            contentSize = size;
            return this;
        }

        public Builder setPositiveTextRes(int positiveTextRes) {
            setPositiveText(context.getResources().getString(positiveTextRes));
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            setTitle(context.getResources().getString(titleRes));
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

    /**
     * A drawable resource for the content panel; -1 restores the layout's background.
     */
    public Builder setBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    /**
     * false keeps the dialog open after a positive tap and hides the left divider.
     */
    public Builder setDismissOnPositive(boolean dismissOnPositive) {
        this.dismissOnPositive = dismissOnPositive;
        return this;
    }

    /**
     * false blocks closing the dialog with back or an outside tap.
     */
    public Builder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Applies to list rows and to both buttons; positive also needs dismissOnPositive.
     */
    public Builder setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

        public Builder setCloseOnRight(boolean closeOnRight){
            closeButtonOnRight = closeOnRight;
            return this;
        }

        public Builder setCloseButtonVisible(boolean show){
            this.showCloseButton = show;
            return this;
        }

        
        /**
         * Shown instead of the message; the view must not already have a parent.
         */
        public Builder setCustomView(View customView){
            this.customView = customView;
            return this;
        }

        public Builder setPositiveBackground(int color) {
            positiveBackground = color;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            positiveTextColor = color;
            return this;
        }

        public Builder setTypeface(Typeface typeface){
            this.typeface = typeface;
            return this;
        }

        /**
         * A pixel width for the right divider; 0 keeps the layout's weighted width.
         */
        public Builder setDividerWidth(int width) {
            this.dividerWidth = width;
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        /**
         * Despite the name, this sets the visibility of the whole button bar.
         */
        public Builder setDividerVisible(boolean visible) {
            titleDividerVisible = visible;
            return this;
        }
    }
}
