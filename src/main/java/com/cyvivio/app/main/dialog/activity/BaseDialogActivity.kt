package com.cyvivio.app.main.dialog.activity

import android.os.Bundle
import com.cyvivio.app.base.BaseActivity

/**
 * 弹窗样式的页面：布局、参数、数据和进出动画各由一个可覆盖的方法给出。
 *
 * The hooks run in the order of [BaseActivity.onCreate]: the layout of [getLayoutId], then
 * [readArguments] / [restoreArguments] with the intent extras, then the views, and at last
 * [initData] and [observeData]. The enter animations come from [getThemeAttributes] (by default
 * [getPrimaryThemeAttrs]) and the finish animations from [getAnimationAttributes] (by default
 * [getSecondaryThemeAttrs]); fewer than two ids keep the system animation.
 */
abstract class BaseDialogActivity : BaseActivity() {

    override fun getLayoutResId(): Int = getLayoutId()

    protected open fun getLayoutId(): Int = 0

    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        readArguments(bundle)
    }

    protected open fun readArguments(bundle: Bundle?) {
        restoreArguments(bundle)
    }

    protected open fun restoreArguments(arguments: Bundle?) {
    }

    override fun bindListeners() {
        initData()
        observeData()
    }

    protected open fun initData() {
    }

    protected open fun observeData() {
    }

    override fun getEnterAnimations(): IntArray = getThemeAttributes()

    protected open fun getThemeAttributes(): IntArray = getPrimaryThemeAttrs()

    protected open fun getPrimaryThemeAttrs(): IntArray = IntArray(0)

    override fun getFinishAnimations(): IntArray = getAnimationAttributes()

    protected open fun getAnimationAttributes(): IntArray = getSecondaryThemeAttrs()

    protected open fun getSecondaryThemeAttrs(): IntArray = IntArray(0)
}
