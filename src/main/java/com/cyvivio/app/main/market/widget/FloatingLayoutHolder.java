/*
 * Holds one LinearLayout given at construction and refuses a null one by throwing
 * NullPointerException with its message.
 */
package com.cyvivio.app.main.market.widget;

import android.widget.LinearLayout;

import java.util.Objects;

/**
 * 浮动布局容器的持有者
 */
public final class FloatingLayoutHolder {
    /**
     * 浮动布局容器
     */
    private final LinearLayout container;

    /**
     * 默认的构造方法
     *
     * @param container 浮动布局容器
     */
    public FloatingLayoutHolder(final LinearLayout container) {
        this.container = container;
        // The check follows the assignment, but a null container still aborts construction, so no
        // holder exists with a null field.
        Objects.requireNonNull(container, "浮动布局不能为null。");
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(final Callback2 callback) {
    }

    public interface Callback2 {
    }
}
