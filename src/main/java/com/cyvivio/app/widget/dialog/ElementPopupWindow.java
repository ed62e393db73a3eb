/*
 * Builds a dropdown list popup of text items under an anchor view, marks the items named in a
 * pipe-separated selection, and reports clicks and dismissal through ItemClickListener. Each call
 * to show inflates popup_element and wraps it in a new PopupWindow. populate then fills the
 * rootPopup layout with items and dividers, colours the selected entries, wires the close button,
 * draws the background and, optionally, caps the height after layout. Sizes given as width, anchor
 * offset and max height are in dp and are converted to pixels. Protected hooks let subclasses
 * change the item metrics, dividers, ids, arrow position, background and placement.
 */
package com.cyvivio.app.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvivio.app.widget.CustomBgDrawer;
import com.cyvivio.app.widget.CustomBgLinearLayout;

import dz.app.quote.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils;

public class ElementPopupWindow {
    /**
     * Popup width in dp. show and computeAnchorPoint convert it to pixels.
     */
    protected int width = 100;
    /**
     * Distance in dp kept between the popup's right edge and the screen's right edge.
     */
    private int anchorOffset = 0;
    private final Context context;
    protected int itemCount = 0;
    /**
     * ARGB int whose alpha byte is zero. It paints both the item backgrounds and the default arrow
     * background.
     */
    protected int backgroundColor = 0x333333;
    protected int textColor = 0xFFFFFFFF;
    protected int selectedTextColor = 0xFFFFFFFF;
    protected int selectedBackgroundColor = 0x333333;
    private int textGravity = Gravity.CENTER;
    /**
     * When this is 0, the drawn arrow background is used. Any other value is set as a background
     * resource instead.
     */
    protected int backgroundRes = 0;

    public interface ItemClickListener {
        void onItemClick(View v, String item);
        void onDismiss();
    }

    public ElementPopupWindow(Context context){
        this.context = context;
    }

    /**
     * Items are matched by tag, which is their index. Only the text colour changes here; the
     * selected background colour from populate stays where it was.
     */
    private void updateSelection(List<TextView> children, TextView item){
        for(TextView view : children){
            if (view.getTag() != null && view.getTag().equals(item.getTag())){
                view.setTextColor(selectedTextColor);
            }else{
                view.setTextColor(textColor);
            }
        }
    }

    private View createDivider(Context context){
        return new View(context);
    }

    /**
     * Each item gets a fixed height of getItemHeight() px (35 dp by default), padding of 8 dp on
     * every side, and a text size in sp.
     */
    private TextView createItem(Context context, String item){
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight()));

        int padding = getItemPadding();
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
        tv.setText(item);
        tv.setGravity(textGravity);

        return tv;
    }

    private void populate(View content, String[] items, String selected, PopupWindow mPopupWindow, ItemClickListener clickListener) {

        CustomBgLinearLayout group = content.findViewById(R.id.rootPopup);


        List<TextView> children = new ArrayList<>(items.length);

        // If ids are given, item i gets ids[i], or i itself when the array is shorter. Null keeps
        // the default view id.
        int[] ids = getItemIds();
        int[] dividerPositions = getDividerPositions();
        int dividerIndex = 0;

        // Add items
        for (int i = 0; i < items.length; i++) {
            TextView tvItem = createItem(context, items[i]);
            if (ids != null){
                tvItem.setId(ids.length > i ? ids[i] : i);
            }

            // The index tag is what updateSelection compares.
            tvItem.setTag(i);

            group.addView(tvItem);
            // Positions are consumed in ascending order through dividerIndex, and a divider
            // follows item i when it matches. For example {0,2} with 4 items puts dividers after
            // items 0 and 2. A position that is out of order blocks every later one.
            if (dividerPositions != null){
                if (dividerIndex < dividerPositions.length && dividerPositions[dividerIndex] == i){
                    View divider = createDivider(context);
                    group.addView(divider);
                    dividerIndex++;
                }
            }else if (i != items.length - 1){
                // Add divider
                View divider = createDivider(context);
                group.addView(divider);
            }

            children.add(tvItem);
        }

        // One listener is shared by all items. It captures this popup and the item list.
        View.OnClickListener onClickListener = (v) -> onItemClick(clickListener, children, mPopupWindow, v);

        // Set Style
        String[] selectedItems = null;
        if (!TextUtils.isEmpty(selected)){
            // "A|C" marks every item whose text is A or C, so items with the same text are all
            // marked.
            selectedItems = selected.split("\\|");
        }
        for (TextView tv : children) {
            tv.setOnClickListener(onClickListener);
            tv.setTextColor(textColor);
            tv.setBackgroundColor(backgroundColor);
            String text = tv.getText().toString();

            boolean isSelected = false;
            if (selectedItems != null){
                for(String item : selectedItems){
                    // Empty segments, as in "A||C", match nothing.
                    if (!TextUtils.isEmpty(item) && item.equals(text)){
                        isSelected = true;
                        break;
                    }
                }

                if (isSelected){
                    tv.setTextColor(selectedTextColor);
                    tv.setBackgroundColor(selectedBackgroundColor);
                }
            }else if (!TextUtils.isEmpty(selected) && selected.equals(text)) {
                tv.setTextColor(selectedTextColor);
                tv.setBackgroundColor(selectedBackgroundColor);
            }
        }

        // 关闭按钮
        View mHeaderCloseButton = content.findViewById(R.id.popup_close_button);
        // The layout must contain popup_close_button. Tapping it only dismisses the popup if it is
        // showing.
        mHeaderCloseButton.setOnClickListener(v -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        });
        applyBackground(group);
        // Subclasses get the close button once the items and background are ready.
        onPopupCreated(mHeaderCloseButton);


        // 高度控制
        int maxHeight = getMaxHeight();
        // A value of 0 or less turns the cap off. The check is posted so that it runs after
        // content has been measured.
        if (maxHeight > 0){
            content.post(()->{
                limitHeight(content, maxHeight);
            });
        }
    }

    /**
     * The listener sees the click first, then the text colours are updated, then dismissing the
     * popup also fires onDismiss.
     */
    private void onItemClick(ItemClickListener clickListener, List<TextView> children, PopupWindow mPopupWindow,
                             View v) {

        TextView tv = (TextView) v;
        if (clickListener != null) {
            clickListener.onItemClick(v, tv.getText().toString());
        }
        updateSelection(children, tv);

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void limitHeight(View content, int maxHeight) {
        int measuredHeight = content.getMeasuredHeight();
        // maxHeight is in dp. At density 2, a value of 200 gives 400 px, so content measured at
        // 520 px is fixed at 400 px.
        float heightLimit = ViewUtils.dpToPx(context, maxHeight);
        if (measuredHeight >= heightLimit) {
            // 固定一个高度
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            // Without layout params the height stays as measured.
            if (layoutParams != null) {
                layoutParams.height = ViewUtils.dpToPx(context, maxHeight);
                content.setLayoutParams(layoutParams);
            }
        }
    }

    public void setAnchorOffset(int offset) {
        anchorOffset = offset;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * items must not be null. No reference to the popup is kept, so each call shows a separate
     * window.
     */
    public void show(View anchor, String[] items, String selected, ItemClickListener clickListener) {

        itemCount = items.length;

        Context context = this.context;

        final View viewContent = LayoutInflater.from(context).inflate(R.layout.popup_element, null);

        // Height comes from getPopupHeight, which is WRAP_CONTENT by default.
        final PopupWindow mPopupWindow = new PopupWindow(viewContent, ViewUtils.dpToPx(context, width), getPopupHeight());

        populate(viewContent, items, selected, mPopupWindow, clickListener);

        // Being focusable and touchable outside lets taps outside the popup and the back key close
        // it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getPopupBackgroundColor()));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> {
            if (clickListener != null){
                clickListener.onDismiss();
            }
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        });

        getItemHeight();

        Point anchorPoint = computeAnchorPoint(context);

        // A null point from an override falls back to zero offsets.
        showAtLocation(mPopupWindow, anchor, anchorPoint == null ? 0 : anchorPoint.x, anchorPoint == null ? 0 : anchorPoint.y);
    }

    protected void showAtLocation(PopupWindow mPopupWindow, View anchor, int x, int y) {
        // showAsDropDown places the popup under the anchor, with x and y as offsets from the
        // anchor's bottom-left corner.
        mPopupWindow.showAsDropDown(anchor, x, y);
    }

    protected Point computeAnchorPoint(Context context){
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px screen at density 3, with width 100 dp (300 px) and offset 10 dp (30 px), x
        // = 750. That right-aligns the popup when the anchor starts at screen x 0.
        int x = screenWidth - ViewUtils.dpToPx(context, width) - ViewUtils.dpToPx(context, anchorOffset);

        return new Point(x, 0);
    }

    /**
     * The colour is read when applyBackground runs during show, so later setBackgroundColor calls
     * do not repaint an open popup.
     */
    protected CustomBgDrawer<?> createBackground(){
        return new ArrowBackground(backgroundColor);
    }

    protected void applyBackground(CustomBgLinearLayout rootLayout) {
        if (backgroundRes != 0){
            rootLayout.setBackgroundResource(backgroundRes);
        }else{
            rootLayout.setAbsCustomCanvas(createBackground());
        }
    }

    /**
     * Draws a rounded body with a small upward triangle above it, so the popup points at its
     * anchor.
     */
    private class ArrowBackground extends CustomBgDrawer<String> {
        @Override
        public void drawArrow(Canvas canvas, Paint paint, View view, String data) {
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            Context context = view.getContext();
            int radius = ViewUtils.dpToPx(context, 5);
            int arrowHeight = ViewUtils.dpToPx(context, 6);
            int arrowWidth = ViewUtils.dpToPx(context, 8);
            int left = view.getPaddingLeft();

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            // The body starts arrowHeight px down, leaving a strip for the triangle, and stays
            // inside the horizontal padding.
            RectF rect = new RectF(view.getPaddingLeft(), arrowHeight, w - view.getPaddingRight(), h);

            canvas.drawRoundRect(rect, (float) radius, (float) radius, paint);

            // ▲
            Path path = new Path();
            int startX = ElementPopupWindow.this.computeArrowX(w, left);
            path.moveTo(startX, 0);
            // The triangle's base is arrowWidth wide, centred under the tip at startX.
            path.lineTo(startX - arrowWidth / 2, arrowHeight);
            path.lineTo(startX + arrowWidth / 2, arrowHeight);
            path.close();
            canvas.drawPath(path, paint);
        }

        private ArrowBackground(int backgroundColor) {
            super("");
            setColor(backgroundColor);
        }
    }

    /**
     * The tip sits a fifth of the width in from the right, less the left padding. For w=300 and
     * left=10 it is at 230.
     */
    protected int computeArrowX(int w, int left) {
        return w - w / 5 - left;
    }

    public final Context getContext(){
        return context;
    }


    /** Settings **/
    protected int getItemHeight() {
        // Default item height of 35 dp, in pixels.
        return ViewUtils.dpToPx(context, 35);
    }
    protected int getItemPadding() {
        return ViewUtils.dpToPx(context, 8);
    }
    public void setBackgroundColor(int color){
        this.backgroundColor = color;
    }
    public void setTextColor(int color){
        this.textColor = color;
    }

    protected void onPopupCreated(View headerCloseButton) {
    }

    protected int[] getDividerPositions() {
        return null;
    }

    public int[] getItemIds(){
        return null;
    }

    public void setItemSpacing(int spacingDp) {
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getPopupBackgroundColor() {
        // A fully transparent window background, so only the drawn or resource background shows.
        return 0x00000000;
    }

    /**
     * Item text size, in sp.
     */
    protected int getTextSize(){
        return 13;
    }
}
