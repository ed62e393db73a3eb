/*
 * Holds a group of views and scrolls all of them to the same absolute position.
 */
package com.cyvivio.app.widget.quote;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewScroller {
    private List<View> views;

    public ViewScroller() {
    }

    public void add(View view) {
        // The list is created on the first add, so a scrollAll before any add does nothing.
        if (views == null) {
            views = new ArrayList<View>(4);
        }

        views.add(view);
    }

    void scrollAll(int x, int y) {
        if (views != null) {
            for (View view : views) {
                view.scrollTo(x, y);
            }
        }
    }
}
