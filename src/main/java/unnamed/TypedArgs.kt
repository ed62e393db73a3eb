/*
 * Argument holder that keeps a Long type, defaulting to 2, on top of ToolkitBase.
 */
package unnamed

import net.valvarex.toolkit.common.ToolkitBase

class TypedArgs(val type: Long = 2L, pageFrom: String? = "") : ToolkitBase()
