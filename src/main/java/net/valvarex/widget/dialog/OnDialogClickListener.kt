package net.valvarex.widget.dialog

import android.content.DialogInterface

/**
 * Declared as a fun interface so that a Kotlin lambda can implement it.
 */
fun interface OnDialogClickListener {
    /**
     * 当按钮点击时被调用
     *
     * @param dialog 点击按钮所属的对话框
     * @param which  被点击的按钮的ID
     */
    fun onClick(dialog: DialogInterface?, which: Int): Boolean
}
