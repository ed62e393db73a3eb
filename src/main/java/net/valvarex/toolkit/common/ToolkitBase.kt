package net.valvarex.toolkit.common

/**
 * 基础包
 *
 */
open class ToolkitBase
