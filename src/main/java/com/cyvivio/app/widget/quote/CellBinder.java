package com.cyvivio.app.widget.quote;

import android.view.View;

/**
 * 定制化单元格。
 *
 */
public interface CellBinder<G> {
    /**
     * 绑定数据
     * @param index 列的显示次序（非字段index）
     * @param field 列字段
     * @param isMulti true - 多字段成员
     */
    void bindCell(View view, int index, G data, String field, boolean isMulti);

    /**
     * @return 固定宽度
     */
    int getWidth();

    /**
     * @return 高度
     */
    int getHeight2();

    /**
     * @return 默认宽度
     */
    int getDefaultWidth();

    /**
     * 查看字段index
     */
    int indexOfField(String field);

}
