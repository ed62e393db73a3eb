/*
 * Looks up a ToolkitBase object for the given class.
 */
package net.valvarex.toolkit.common;

/** 按类型提供封装数据 */
public interface WrapDataProvider {
    ToolkitBase getWrapData(Class<?> control);
}
