/*
 * Holds one market-style business index record, identified by its publish date. A caller creates
 * it with a date and then calls copyBusinessIndexBean, which replaces all fields from a
 * BusinessIndexBean, including the date. Plain getters and setters read or change the values after
 * that. getPublishDate implements the BusinessIndexProvider accessor.
 */
package com.cyvivio.common.database.entity;

import com.cyvivio.app.main.market.indexcapturedragon.entity.BusinessIndexBean;

import org.jetbrains.annotations.NotNull;

/**
 * 市场风格.
 */
@SuppressWarnings("unused")
public class MarketStyleEntity implements BusinessIndexProvider {
    public MarketStyleEntity(String publishDate) {
        this.publishDate = publishDate;
    }

    @Override
    public void copyBusinessIndexBean(BusinessIndexBean bean) {
        // With a null bean nothing changes, so the object keeps its constructor date.
        if (bean == null) {
            return;
        }
        this.createTime = bean.getCreateTime();
        // Null ids from the bean become 0, because assigning a null Integer to an int would throw
        // NullPointerException.
        this.id = bean.getId() == null ? 0 : bean.getId();
        this.indexId = bean.getIndexId() == null ? 0 : bean.getIndexId();
        this.indexKey = bean.getIndexKey();
        this.indexType = bean.getIndexType();
        this.indexValue = bean.getIndexValue();
        // An absent publish date is replaced by an empty string, so the field stays non-null.
        this.publishDate = bean.getPublishDate() == null ? "" : bean.getPublishDate();
        this.updateTime = bean.getUpdateTime();
    }

    private String createTime;

    private int id;

    private int indexId;

    private String indexKey;

    private String indexType;

    private String indexValue;
    /**
     * Only the constructor, copyBusinessIndexBean and setPublishDate write this field.
     */
    @NotNull
    private String publishDate;

    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getIndexId() {
        return indexId;
    }

    public String getIndexKey() {
        return indexKey;
    }

    public String getIndexType() {
        return indexType;
    }

    public String getIndexValue() {
        return indexValue;
    }

    @Override
    public String getPublishDate() {
        return publishDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public void setIndexValue(String indexValue) {
        this.indexValue = indexValue;
    }

    public void setPublishDate(@NotNull String publishDate) {
        this.publishDate = publishDate;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
