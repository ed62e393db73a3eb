package net.valvarex.quote.list;

import android.graphics.Rect;

/**
 * 数据为T类型（泛型）的表格/列表的数据源，
 * 供{@link QuoteTableAdapter}使用。
 */
public interface TableDataSource<G> {

    /**
     * Called before any cell is bound, and only when beforeBindRow returns false. Bounds from
     * getColumnBounds are used without a null check, and column 0 sizes the first column.
     */
    void bindRow(QuoteRow quoteRow, G item, int row);

    /**
     * Called after the first and content cells are bound, and only when afterBindRow returns
     * false.
     */
    void bindRowEnd(QuoteRow quoteRow, G item, int row);

    /**
     * 绑定首列以外的单元格，{@link QuoteTableAdapter#onBindCell}返回false时调用。
     *
     * @param textView   第二列以后的单元格
     * @param item       绑定Adapter时的数据对象
     * @param row        行索引
     * @param column     单元格序号（不含首列）
     * @param outColName 列名（在adapter的headers中）
     * @param style      需要更新的属性内容
     * @param columnIdx  getColumnIndex()返回的列索引
     */
    void bindCell(CellView textView, G item, int row, int column, String outColName, CellStyle style, int columnIdx);

    /**
     * 绑定首列单元格，bindRow()后、{@link QuoteTableAdapter#onBindFirstCell}返回false时调用。
     *
     * @param cellView               第一列的单元格
     * @param item                   绑定Adapter时的数据对象
     * @param rowPos                 行索引
     * @param outsideHeader          第一列的名称（在headers中）
     * @param style                  需要更新的样式
     * @param dataHeaderFirstColIdx 第一列的列名对应的getColumnIndex()返回值
     */
    void bindFirstCell(CellView cellView, G item, int rowPos, String outsideHeader, CellStyle style, int dataHeaderFirstColIdx);

    /**
     * 列名/字段名对应的列索引。
     */
    int getColumnIndex(String columnName);


    /**
     * 获取指定列单元格的区域，第0列为首列。
     *
     * @param cellRank 从0开始的列的序号
     */
    Rect getColumnBounds(int cellRank);

    /**
     * 获取QuoteTableAdapter标题区域的宽高。
     */
    Rect getRowBounds();

    /**
     * 首列CellStyle中primarySize值为0时使用的primary文字大小
     */
    float getDefaultPrimaryTextSize();

    /**
     * 首列CellStyle中secondaryColor值为0时使用的secondary文字大小
     */
    float getDefaultSecondaryTextSize();
}
