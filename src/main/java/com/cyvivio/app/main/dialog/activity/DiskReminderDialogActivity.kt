/*
 * Shows a disk reminder push as a dialog titled with the push title, or a default title when there
 * is none, and shows the push content inside 【】 brackets; confirming only closes it.
 */
package com.cyvivio.app.main.dialog.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.cyvivio.app.R
import com.cyvivio.app.main.service.entity.GetuiPushInfo

class DiskReminderDialogActivity : CommonDialogActivity() {

    companion object {
        /**
         * The push goes under "arg" with FLAG_ACTIVITY_NEW_TASK, the same launch contract as the
         * other dialogs.
         */
        fun start(context: Context, bean: GetuiPushInfo) {
            val bundle = Bundle()
            bundle.putParcelable("arg", bean)
            val intent = Intent(context, DiskReminderDialogActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
    override fun setContent(bean: GetuiPushInfo?) {
        titleView?.text = bean?.infoTitle ?: getString(R.string.disk_reminder_title)
        contentView?.text = "【${bean?.infoContent}】"
        confirmButton?.text = getString(R.string.review_my_notice)
    }

    override fun submit(button: Button?) {
        finish()
    }

}
