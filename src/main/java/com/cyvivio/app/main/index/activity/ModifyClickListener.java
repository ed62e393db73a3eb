/*
 * Click listener that stores a tab holder and five int values at construction and, on each click,
 * hands all of them plus the clicked view to IndexAddOrModifyActivity.onTabClick.
 */
package com.cyvivio.app.main.index.activity;

import android.view.View;

public final class ModifyClickListener implements View.OnClickListener {

    public final IndexAddOrModifyActivity activity;
    public final IndexAddOrModifyActivity.GroupTabHolder listener;
    public final int mode;
    public final int indexType;
    public final int groupId;
    public final int position;

    public ModifyClickListener(IndexAddOrModifyActivity activity, IndexAddOrModifyActivity.GroupTabHolder listener, int mode, int indexType, int groupId, int position) {
        super();
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
        this.indexType = indexType;
        this.groupId = groupId;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The values are final, so every click of this view reports the same tab, mode, type,
        // group and position.
        this.activity.onTabClick(listener, mode, indexType, groupId, position, v);
    }
}
