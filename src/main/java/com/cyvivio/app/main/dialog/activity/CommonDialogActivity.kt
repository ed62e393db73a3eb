/*
 * Shared base for the push pop-up activities. It reads the pushed GetuiPushInfo from the "arg"
 * extra and binds the common title, content, confirm and close views. It hands rendering to
 * setContent and the confirm click to submit, so subclasses only fill in the view text and the
 * confirm action.
 */
package com.cyvivio.app.main.dialog.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cyvivio.app.R
import com.cyvivio.app.main.service.entity.GetuiPushInfo
import unnamed.ThemeUtil

/** 悬浮窗通用详情底座 */
abstract class CommonDialogActivity : BaseDialogActivity() {
    var bean: GetuiPushInfo? = null
    private var closeIcon: ImageView? = null
    protected var titleView: TextView? = null
        private set
    protected var contentView: TextView? = null
        private set
    protected var confirmButton: Button? = null
        private set
    protected var backgroundView:View? = null
        private set

    override fun initViews() {
        closeIcon = findViewById(R.id.icon_close)
        titleView = findViewById(R.id.common_dialog_title)
        contentView = findViewById(R.id.common_dialog_content)
        confirmButton = findViewById(R.id.common_dialog_confirm)
        backgroundView = findViewById(R.id.dialog_normal_background)
        closeIcon?.setOnClickListener { finish() }
        confirmButton?.setOnClickListener { submit(confirmButton) }
    }

    abstract fun submit(button: Button?)

    /**
     * Uses the typed getParcelable on API 33 and above and the older untyped call below it; a null
     * bundle keeps the previous bean.
     */
    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        if (bundle != null) {
             bean =  if (Build.VERSION.SDK_INT >= 33){
                 bundle.getParcelable("arg", GetuiPushInfo::class.java)
             } else {
                 bundle.getParcelable("arg")
             }
        }
    }

    override fun applyThemeConfig() {
        ThemeUtil.applyThemeByConfig(this)
    }

    /**
     * Re-reads the new extras, then rebinds the views and calls bindListeners, so an open dialog
     * redraws for a fresh push; onReadIntent must come first so setContent sees the new bean.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        onReadIntent(intent?.extras)
        initViews()
        bindListeners()
    }

    override fun getEnterAnimations(): IntArray {
        return intArrayOf(R.anim.anim_normal_dialog_enter, R.anim.anim_dialog_alpha_in)
    }

    /**
     * setContent runs only when a bean was read, so subclasses receive a non-null bean here.
     */
    override fun bindListeners() {
        bean?.let { setContent(it) }
    }

    override fun getFinishAnimations(): IntArray {
        return intArrayOf(R.anim.anim_normal_dialog_exit)
    }

    abstract fun setContent(bean: GetuiPushInfo?)

    override fun getLayoutResId(): Int = R.layout.layout_common_dialog


}
