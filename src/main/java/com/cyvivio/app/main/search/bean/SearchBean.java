package com.cyvivio.app.main.search.bean;

import com.cyvivio.app.main.market.quotation.entity.Symbol;

/**
 * 搜索结果或搜索历史的一行：商品信息，加上它是否已在自选中。
 */
public class SearchBean extends Symbol {

    /**
     * 是否已加入自选
     */
    public boolean isAddOptional;
}
