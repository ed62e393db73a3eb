/*
 * Holds chart flags and the current Group per thread; all but touchActive are
 * InheritableThreadLocals, so threads started after a set copy the value.
 */
package net.valvarex.quote.chart.view;

import net.valvarex.quote.chart.entity.Group;

/**
 * 线程局部变量集合.
 */
public interface ChartThreadLocals {
    InheritableThreadLocal<Boolean> linkageEnabled = new InheritableThreadLocal<>();
    ThreadLocal<Boolean> touchActive = new ThreadLocal<>();
    InheritableThreadLocal<Boolean> scrollEnabled = new InheritableThreadLocal<>();
    InheritableThreadLocal<Group> currentGroup = new InheritableThreadLocal<>();
    InheritableThreadLocal<Boolean> footerVisible = new InheritableThreadLocal<>();
}
