/*
 * Nested scroll view that pins tagged views to its top edge while the content scrolls past them.
 * After each layout it collects views whose tag contains "sticky". On each scroll it pins the one
 * scrolled furthest past the top and computes an offset that lets the following sticky view push
 * it up. dispatchDraw paints the pinned view, with an optional shadow, over the content. Touches
 * that land on that copy are shifted so they reach the real view. The tag suffixes
 * "-hastransparancy" and "-nonconstant" change how the copy is drawn and redrawn.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.core.widget.NestedScrollView;

import com.cyvivio.AttrIds;

import java.util.ArrayList;

/**
 * 支持View固定在窗口顶部的ScrollView，一个例子可以使，系列分组，当滚动时固定在顶部
 */
public class StickyScrollView extends NestedScrollView {
    /**
     * While a "-nonconstant" view is pinned, this reposts itself every 16 ms and invalidates the
     * pinned area so changes in the view show in the copy; clearStickyView removes it.
     */
    private final Runnable stickyUpdater = new Runnable() {
        @Override
        public void run() {
            if (stickyView != null) {
                int l = getStickyLeft(stickyView); // Left
                int t = (int) (getScrollY() + stickyOffset); // Top
                int r = getStickyRight(stickyView); // Right
                int b = (int) (getScrollY() + (stickyView.getHeight() + stickyOffset)); // Bottom


                StickyScrollView.this.invalidate(l, t, r, b);
            }
            StickyScrollView.this.postDelayed(this, 16);
        }
    };

    /**
     * stickyView is the pinned view or null; stickyOffset is 0 or negative and moves it up as the
     * next sticky view approaches; stickyLeft is its left edge inside the content child.
     */
    private ArrayList<View> stickyViews;
    private View stickyView;
    private float stickyOffset;
    private int shadowHeight;
    private int stickyLeft;
    private Drawable shadowDrawable;
    private boolean stickyActive;
    /**
     * Set by UP or CANCEL and cleared by DOWN; while set, onTouchEvent replays a DOWN before
     * handling the next event.
     */
    private boolean needsDownEvent = true;
    private boolean clipToPadding;
    private boolean clipSetExplicitly;

    public StickyScrollView(Context context) {
        this(context, null);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStickyViews();

        // Index 1 is the shadow height, defaulting to 10dp rounded to pixels (density 2.0 gives
        // 20.5, truncated to 20); index 0 is an optional shadow drawable resource.
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.StickyScrollView, defStyle, 0);
        shadowHeight = array.getDimensionPixelSize(1,
                (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f));
        final int bdid = array.getResourceId(0, -1);
        if (bdid != -1) shadowDrawable = context.getResources().getDrawable(bdid);
        array.recycle();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Each addView overload scans the added subtree for sticky views; onLayout rebuilds the
        // list anyway.
        collectStickyViews(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        collectStickyViews(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        collectStickyViews(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        collectStickyViews(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        collectStickyViews(child);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyView != null) {
            canvas.save();
            // Moves the origin to the pinned position: scrollY keeps it at the viewport top,
            // stickyOffset pushes it up, and top padding is added when clipping to padding.
            canvas.translate(getPaddingLeft() + stickyLeft, getScrollY() + stickyOffset + (clipToPadding ? getPaddingTop() : 0));
            // The first clip spans the view height plus the shadow, so the shadow can be painted
            // just below the view.
            canvas.clipRect(0, clipToPadding ? -stickyOffset : 0, getWidth() - stickyLeft, stickyView.getHeight() + shadowHeight + 1);
            if (shadowDrawable != null) {
                final int left = 0;
                final int top = stickyView.getHeight();
                final int right = stickyView.getWidth();
                final int bottom = stickyView.getHeight() + shadowHeight;
                shadowDrawable.setBounds(left, top, right, bottom);
                shadowDrawable.draw(canvas);
            }
            canvas.clipRect(0, clipToPadding ? -stickyOffset : 0, getWidth(), stickyView.getHeight());
            // A "-hastransparancy" view is kept at alpha 0 in the content while pinned, so it is
            // made opaque only for this draw and hidden again straight after.
            if (getTagString(stickyView).contains("-hastransparancy")) {
                setViewOpaque(stickyView);
                stickyView.draw(canvas);
                setViewTransparent(stickyView);
            } else {
                stickyView.draw(canvas);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A DOWN re-arms the check; the gesture stays routed to the pinned copy only while
            // each event lies inside its bounds, and once false it stays false until the next
            // DOWN.
            stickyActive = true;
        }
        if (stickyActive) {
            stickyActive = (stickyView != null);
            if (stickyActive) {
                stickyActive = ev.getY() <= stickyView.getHeight() + stickyOffset &&
                        ev.getX() >= getStickyLeft(stickyView) &&
                        ev.getX() <= getStickyRight(stickyView);
            }
        } else if (stickyView == null) {
            stickyActive = false;
        }
        if (stickyActive) {
            // Shifts the event by the gap between the copy and the real view. E.g. scrollY 400,
            // stickyOffset 0, real top 300: y drops by 100, so a touch at screen y 10 reaches
            // content y 310 instead of 410.
            ev.offsetLocation(0, (getScrollY() + stickyOffset - getTopOffset(stickyView)) * -1);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void initStickyViews() {
        stickyViews = new ArrayList<View>();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Unless setClipToPadding was called, clipToPadding counts as true; sticky views are
        // collected again after every layout because their positions may have changed.
        if (!clipSetExplicitly) clipToPadding = true;
        refreshStickyViews();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (stickyActive) {
            // Undoes the shift from dispatchTouchEvent so the scroll view's own scrolling sees the
            // real finger position.
            ev.offsetLocation(0, (getScrollY() + stickyOffset) - getTopOffset(stickyView));
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            needsDownEvent = false;
        }
        // If this gesture's DOWN never reached this method, a copy of the current event with
        // action DOWN is fed first so scrolling starts from a begun gesture.
        if (needsDownEvent) {
            MotionEvent ev2 = MotionEvent.obtain(ev);
            ev2.setAction(MotionEvent.ACTION_DOWN);
            super.onTouchEvent(ev2);
            ev2.recycle();
            needsDownEvent = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            needsDownEvent = true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        this.clipToPadding = clipToPadding;
        clipSetExplicitly = true;
    }

    public void setShadowHeight(int height) {
        shadowHeight = height;
    }

    /**
     * Restores the alpha of a "-hastransparancy" view before dropping it and stops the redraw
     * loop.
     */
    private void clearStickyView() {
        if (getTagString(stickyView).contains("-hastransparancy")) {
            setViewOpaque(stickyView);
        }
        stickyView = null;
        removeCallbacks(stickyUpdater);
    }

    private int getStickyBottom(View view) {
        int bottom = view.getBottom();
        while (view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            bottom += view.getBottom();
        }
        return bottom;
    }

    /**
     * Sums left edges up the parent chain until the content child, giving the left in content
     * coordinates; the loop relies on the view lying inside getChildAt(0).
     */
    private int getStickyLeft(View view) {
        int left = view.getLeft();
        while (view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            left += view.getLeft();
        }
        return left;
    }

    /**
     * The view's right edge plus the left edges of its ancestors, i.e. the right in content
     * coordinates.
     */
    private int getStickyRight(View view) {
        int right = view.getRight();
        while (view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            right += view.getLeft();
        }
        return right;
    }

    /**
     * String.valueOf turns a null tag into "null", so contains checks made on this result never
     * see null.
     */
    private String getTagString(View view) {
        return String.valueOf(view.getTag());
    }

    /**
     * Top in content coordinates, summed like getStickyLeft; a null view gives 0.
     */
    private int getTopOffset(View v) {
        int offset = 0;
        if (v != null) {
            offset = v.getTop();
            while (v.getParent() != getChildAt(0)) {
                v = (View) v.getParent();
                offset += v.getTop();
            }
        }
        return offset;
    }

    private void setViewTransparent(View view) {
        // From API 11 on, alpha is set directly; older versions get the same result from a
        // zero-length fill-after animation.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(0);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(0);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        }
    }

    private void setViewOpaque(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(1);
        } else {
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(0);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        }
    }

    private void setStickyView(View v) {
        stickyView = v;
        if (getTagString(stickyView).contains("-hastransparancy")) {
            setViewTransparent(stickyView);
        }
        if (((String) stickyView.getTag()).contains("-nonconstant")) {
            post(stickyUpdater);
        }
    }

    /**
     * Views match by a "sticky" substring of their tag, and recursion stops at a match, so sticky
     * views nested inside another sticky view are not collected.
     */
    private void collectStickyViews(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String tag = getTagString(g.getChildAt(i));
                if (tag != null && tag.contains("sticky")) {
                    stickyViews.add(g.getChildAt(i));
                } else if (g.getChildAt(i) instanceof ViewGroup) {
                    collectStickyViews(g.getChildAt(i));
                }
            }
        } else {
            String tag = (String) v.getTag();
            if (tag != null && tag.contains("sticky")) {
                stickyViews.add(v);
            }
        }
    }

    /**
     * Clears the current pin first so its alpha and redraw loop are reset, then rebuilds the list
     * from the content child and pins again.
     */
    private void refreshStickyViews() {
        if (stickyView != null) {
            clearStickyView();
        }
        stickyViews.clear();
        collectStickyViews(getChildAt(0));
        updateStickyView();
        invalidate();
    }

    private void updateStickyView() {
        View topView = null;
        View nextView = null;
        // Find the top-most and next stickyView.
        for (View sticky : stickyViews) {
            // newTop is each view's distance from the viewport top. Among views at or above the
            // top (newTop <= 0) the largest wins as topView; among views below, the smallest
            // becomes nextView.
            final int newTop = getTopOffset(sticky) - getScrollY() +
                    (clipToPadding ? 0 : getPaddingTop());
            if (newTop <= 0) {
                if (topView == null || newTop > getTopOffset(topView) - getScrollY() +
                        (clipToPadding ? 0 : getPaddingTop())) {
                    topView = sticky;
                }
            } else if (nextView == null || newTop < getTopOffset(nextView) - getScrollY() +
                    (clipToPadding ? 0 : getPaddingTop())) {
                nextView = sticky;
            }
        }
        if (topView != null) {
            // There is a sticky that's applicable.
            if (nextView == null) {
                stickyOffset = 0;
            } else {
                // The next view pushes the pinned one up once it comes within its height: next at
                // 30 px with pinned height 50 gives offset -20; at 80 px the offset stays 0.
                stickyOffset = Math.min(0, getTopOffset(nextView) - getScrollY() +
                        (clipToPadding ? 0 : getPaddingTop()) - topView.getHeight());
            }
            // Swaps only when the winner changes, so a pin that stays put keeps its state across
            // scrolls.
            if (topView != stickyView) {
                if (stickyView != null) {
                    clearStickyView();
                }
                stickyLeft = getStickyLeft(topView);
                setStickyView(topView);
            }

        } else if (stickyView != null) {
            // There was a sticky, but not anymore. Clear it.
            clearStickyView();
        }
    }
}
