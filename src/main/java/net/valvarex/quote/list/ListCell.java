/*
 * A tappable list cell that inflates its own layout and shows a text label and, unless mode is -1,
 * an icon that cycles through states when the label or icon is tapped. Set clickListener and
 * listener before inflate, because inflate reads them then. The style setters do nothing until
 * inflate has created the views. Each tap picks the icon from the provider or the CellIconIds
 * defaults and reports "D", "A" or "N" together with the mode to the CellListener.
 */
package net.valvarex.quote.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.DebouncedClickListener;

public class ListCell implements CellView {
    // 图标点击后轮换的状态
    private static final int CELL_STATE_NORMAL = 0;
    /**
     * Each tap raises the state by one. Only DOWN and UP show their own icon; any other value
     * shows the neutral icon and reports "N".
     */
    private static final int CELL_STATE_DOWN = 1;
    private static final int CELL_STATE_UP = 2;

    public View.OnClickListener clickListener;
    public LinearLayout container;
    public TextView nameView;
    public ImageView iconView;
    public View rootView;
    public CellIconProvider provider;
    public CellListener listener;
    /**
     * Starts at normal and changes through taps, toggle and resetState; it is kept when the icon
     * is redrawn.
     */
    public int state = CELL_STATE_NORMAL;
    public final String text;
    /**
     * -1 hides the icon and removes tap handling from the name and icon; any other value turns on
     * the state cycle and is passed back to CellListener unchanged.
     */
    public final int mode;
    /**
     * Decides whether the tap cycle goes back through normal: when true it only alternates down
     * and up after the first tap.
     */
    public boolean enabled = true;

    public ListCell() {
        // Empty text and mode -1, so this cell has no icon and reacts to taps only through the
        // container's clickListener.
        this("", -1, -1);
    }

    public ListCell(String text, int id, int mode){
        this.text = text;
        this.mode = mode;
    }

    @SuppressLint("InflateParams")
    @Override
    public void inflate(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params are not applied until a caller adds
        // rootView to a parent.
        View view = inflater.inflate(CellLayoutIds.CELL_LAYOUT, null);
        container = view.findViewById(CellViewIds.CONTAINER);
        nameView = view.findViewById(CellViewIds.NAME);
        iconView = view.findViewById(CellViewIds.ICON);
        nameView.setText(this.text);
        rootView = view;
        // clickListener is read only here, so set it before inflate. For mode -1, bindClick then
        // clears the name and icon listeners; otherwise it replaces them. Only the container keeps
        // clickListener.
        container.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);
        iconView.setOnClickListener(clickListener);
        if (listener != null) {
            // Runs before bindClick, so any click listener this callback sets on nameView or
            // iconView is replaced (mode other than -1) or cleared (mode -1).
            listener.onCellBound(this, nameView, iconView, text);
        }
        bindClick(context);
    }

    private void bindClick(Context context) {
        if (mode != -1) {
            DebouncedClickListener clickHandler = new DebouncedClickListener() {
                @Override
                public void onViewClicked(View view) {
                    // Worked cycle from normal (0): with enabled the taps give 1 DOWN, 2 UP, then
                    // 3 wraps to DOWN, so the sequence is D, A, D, A; with enabled false, 3 wraps
                    // to 0, giving D, A, N, D, A, N.
                    state++;
                    if (enabled) {
                        if (state > CELL_STATE_UP) {
                            state = CELL_STATE_DOWN;
                        }
                    } else {
                        if (state > CELL_STATE_UP) {
                            state = CELL_STATE_NORMAL;
                        }
                    }
                    // The default branch covers normal, including a state set back to 0 by the
                    // disabled wrap or by resetState.
                    switch (state) {
                        case CELL_STATE_DOWN:
                            iconView.setImageResource(getDownIcon());
                            if (listener != null) {
                                listener.onCellStateChanged(ListCell.this, "D", getMode());
                            }
                            break;
                        case CELL_STATE_UP:
                            iconView.setImageResource(getUpIcon());
                            if (listener != null) {
                                listener.onCellStateChanged(ListCell.this, "A", getMode());
                            }
                            break;
                        default:
                            iconView.setImageResource(getNeutralIcon());
                            if (listener != null) {
                                listener.onCellStateChanged(ListCell.this, "N", getMode());
                            }
                            break;
                    }
                }
            };
            // The icon and the label share one handler, so tapping either one moves the same state
            // forward.
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setOnClickListener(clickHandler);
            }
            if (nameView != null) {
                nameView.setOnClickListener(clickHandler);
            }
        } else {
            // With mode -1 the icon is hidden and the name and icon lose their click listeners;
            // only the container keeps clickListener.
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
                iconView.setOnClickListener(null);
            }
            if (nameView != null) {
                nameView.setOnClickListener(null);
            }
        }
    }

    @Override
    public View getCellView() {
        return rootView;
    }

    @Override
    public void setItems(List<? extends CellStyle> items) {

    }

    public int getMode() {
        return mode;
    }

    public void setProvider(CellIconProvider provider){
        this.provider = provider;
    }

    public void setListener(CellListener listener){
        this.listener = listener;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * With hasAuthority false the state stays as it was while the icon shows neutral, so the next
     * tap moves on from the old state; e.g. from UP with enabled set, that tap wraps 3 to DOWN.
     * Cells with mode -1 are left unchanged.
     */
    public void resetState(boolean hasAuthority){
        if(mode != -1) {
            if (hasAuthority) {
                state = CELL_STATE_NORMAL;
            }
            if(iconView != null) {
                iconView.setImageResource(getNeutralIcon());
            }
        }
    }

    /**
     * 0 selects UP and any other value selects DOWN. This does nothing before inflate and never
     * notifies the listener.
     */
    public void toggle(int toggleState) {
        if (iconView != null) {
            state = toggleState == 0 ? CELL_STATE_UP : CELL_STATE_DOWN;
            iconView.setImageResource(toggleState == 0 ? getUpIcon() : getDownIcon());
        }
    }

    /**
     * The provider is read on each icon change, so a provider set after inflate takes effect at
     * the next tap, reset or toggle.
     */
    private int getDownIcon() {
        return provider != null ? provider.getDownIconRes() : CellIconIds.ICON_DOWN;
    }

    private int getNeutralIcon() {
        return provider != null ? provider.getNeutralIconRes() : CellIconIds.ICON_NEUTRAL;
    }

    private int getUpIcon() {
        return provider != null ? provider.getUpIconRes() : CellIconIds.ICON_UP;
    }

    public void setTextColor(int color) {
        if (nameView != null) {
            nameView.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        if (nameView != null) {
            nameView.setTextSize(size);
        }
    }

    public void setGravity(int gravity) {
        if (container != null) {
            container.setGravity(gravity);
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (container != null) {
            // Passing -1 for a side keeps that side's current padding, read as start or end for
            // the horizontal sides; e.g. setPadding(-1, 8, -1, 8) changes only top and bottom.
            left = left == -1 ? container.getPaddingStart() : left;
            top = top == -1 ? container.getPaddingTop() : top;
            right = right == -1 ? container.getPaddingEnd() : right;
            bottom = bottom == -1 ? container.getPaddingBottom() : bottom;
            container.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Receives state changes as "D" for down, "A" for up and "N" for neutral, with the cell's
     * mode. onCellBound is called once the views are found and before the tap handlers are bound.
     */
    public interface CellListener {
        void onCellStateChanged(ListCell cell, String state, int mode);
        void onCellBound(ListCell cell, TextView nameView, ImageView alertView, String text);
    }

    public interface CellIconProvider {
        int getDownIconRes();
        int getUpIconRes();
        int getNeutralIconRes();
    }
}
