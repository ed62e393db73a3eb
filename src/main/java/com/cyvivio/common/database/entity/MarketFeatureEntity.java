/*
 * Holds one market-feature business index record, keyed by its publish date. It is constructed
 * with a date, and copyBusinessIndexBean then overwrites every field from a BusinessIndexBean,
 * including the date. Getters and setters expose the values afterwards. getPublishDate is the
 * BusinessIndexProvider accessor.
 */
package com.cyvivio.common.database.entity;

import com.cyvivio.app.main.market.indexcapturedragon.entity.BusinessIndexBean;

import org.jetbrains.annotations.NotNull;

public class MarketFeatureEntity implements BusinessIndexProvider {
    public MarketFeatureEntity(String publishDate) {
        this.publishDate = publishDate;
    }

    @Override
    public void copyBusinessIndexBean(BusinessIndexBean bean) {
        // A null bean is ignored, keeping the constructor's date and the default field values.
        if (bean == null) {
            return;
        }
        this.createTime = bean.getCreateTime();
        // The bean's boxed ids are unboxed with 0 in place of null, so a missing id becomes 0
        // rather than throwing on unboxing.
        this.id = bean.getId() == null ? 0 : bean.getId();
        this.indexId = bean.getIndexId() == null ? 0 : bean.getIndexId();
        this.indexKey = bean.getIndexKey();
        this.indexType = bean.getIndexType();
        this.indexValue = bean.getIndexValue();
        // A null publish date becomes an empty string, keeping publishDate non-null after a copy.
        this.publishDate = bean.getPublishDate() == null ? "" : bean.getPublishDate();
        this.updateTime = bean.getUpdateTime();
    }

    private String createTime;

    /**
     * Zero until a bean is copied or setId is called.
     */
    private int id;

    private int indexId;

    private String indexKey;

    private String indexType;

    private String indexValue;
    /**
     * Set by the constructor, the copy or the setter, and expected never to be null.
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
