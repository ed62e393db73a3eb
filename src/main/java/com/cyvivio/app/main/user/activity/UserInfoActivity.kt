/*
 * Shows the signed-in user's nickname, masked mobile number and avatar, and opens nickname
 * editing, a web page or an avatar change from their rows. To change the avatar, the user picks or
 * takes a photo, uploadAvatar sends it through UploadFileModel, and uploadSuccess asks
 * UserViewModel to update the profile with the new picture URL. When the ViewModel's userInfo
 * changes to non-null, modSuccess shows the avatar, saves userInfo to UserSessionStore and posts
 * IntPairTag(3), which onMessageEvent handles by reloading the stored info into the views.
 * userInfo and pendingPicUrl carry state between these steps, and refreshUserInfo depends on the
 * views found in initViews.
 */
package com.cyvivio.app.main.user.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.main.web.model.UploadFileModel
import com.cyvivio.app.widget.dialog.DialogUtils
import com.cyvivio.util.AppConfig
import com.cyvivio.util.FunctionPermissionChecker
import com.cyvivio.util.NewDialogManager
import java.io.File
import net.valvarex.toolkit.common.IntPairTag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppLogger
import unnamed.UncachedImageLoader
import unnamed.ImagePickerHelper
import unnamed.PermissionHelper
import unnamed.UserInfoPresenter
import unnamed.UserInfoPresenterImpl
import unnamed.UserInfoView
import unnamed.UserSessionStore
import unnamed.UserViewModel
import unnamed.ToastUtils
import unnamed.ViewUtils

/**
 * 用户信息
 */
class UserInfoActivity: BaseActivity(), UserInfoView {
    override fun getLayoutResId(): Int {
        return R.layout.activity_user_info_layout
    }

    private var avatarImage: ImageView? = null
    private var nickNameText: TextView? = null
    private var mobileText: TextView? = null

    private var nickNameLayout: View? = null
    private var protocolLayout: View? = null
    private var avatarLayout: View? = null

    /**
     * Created in bindListeners; the camera path and onActivityResult dereference it with !!, so
     * they rely on bindListeners having run.
     */
    private var photoPicker: ImagePickerHelper? = null
    private var presenter: UserInfoPresenter? = null
    private var uploadModel: UploadFileModel? = null
    private var userInfo: UserInfoBean? = null

    /**
     * Lazy, so the activity-scoped ViewModel is only looked up on the first getUserViewModel call.
     */
    private val userViewModelLazy = lazy { ViewModelProvider(this).get(UserViewModel::class.java) }

    private fun getUserViewModel() = userViewModelLazy.value

    companion object {
        const val TAG = "UserInfoActivity"
        /**
         * Request code for the all-files-access settings screen; its result arrives in
         * onActivityResult and is passed on to photoPicker.
         */
        const val REQUEST_MANAGER_PERMISSION = 9999
        fun startActivity(context: Context) {
            // The activity is started only when this check returns true; checkOrShowDialog
            // receives the same result either way.
            val isAuth = FunctionPermissionChecker.isFunctionEnabled(context, "wd_grxxxg")
            FunctionPermissionChecker.checkOrShowDialog(isAuth, context)
            isAuth.also {
                if (it) {
                    val intent = Intent(context, UserInfoActivity::class.java)
                    context.startActivity(intent)
                }
            }

        }
    }

    override fun initViews() {
        avatarImage = findViewById(R.id.head_image)
        nickNameText = findViewById(R.id.nick_name)
        mobileText = findViewById(R.id.mobile_text)
        nickNameLayout = findViewById(R.id.nick_name_layout)
        protocolLayout = findViewById(R.id.huxin_protocol)
        avatarLayout = findViewById(R.id.head_layout)
        bindBackButton()
        setCenterTitle(R.string.hx_user_info)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        nickNameLayout?.setOnClickListener {
            ModifyNickNameActivity.startActivity(this)
        }

        protocolLayout?.setOnClickListener {
            val passwordUrl = AppConfig.updatePasswordUrl
            DJWebActivity.startWeb(this, passwordUrl, "", true)
        }

        avatarLayout?.setOnClickListener {
            // If either storage permission is missing, this tap only requests it, and the user
            // must tap again once it is granted.
            if (!PermissionHelper.hasStoragePermission(this) || !PermissionHelper.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // 申请权限
                PermissionHelper.requestStoragePermissionIfNeeded(this)
            } else {
                // 选择头像
                NewDialogManager.showUploadDialog(this, photoPicker, {
                    uploadAvatar(it)
                }) {
                    // Camera path: without camera permission this requests it with code 1 and does
                    // not open the camera on this tap.
                    if (!PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                        PermissionHelper.requestPermissions(this, 1, Manifest.permission.CAMERA)
                    } else {
                        // Only the captured file is uploaded; the bitmap and flag from the
                        // callback are ignored.
                        photoPicker!!.startCamera({ _: Bitmap?, file: File?, _: Boolean ->
                            uploadAvatar(file)
                        }, false)
                    }
                }
            }
        }
    }

    /**
     * A null file is ignored with no wait dialog. With a non-empty result list only the first
     * entry's path is used; with an empty list, on Android 11+ without all-files access the user
     * is offered that setting, otherwise the message is toasted, and the wait dialog is closed in
     * both cases.
     */
    private fun uploadAvatar(file: File?) {
        if (file != null) {
            showWaitDialog()
            try {
                uploadModel!!.uploadFile(this, file) { list, code, message ->
                    if (list.isNotEmpty()) {
                        uploadSuccess(list[0].path)
                    } else {
                        runOnUiThread {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                                DialogUtils.showConfirmDialog(this, "您可能访问了系统文件，是否打开访问全部文件权限，再次尝试？") { _, which, _ ->
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // 请求权限
                                        requestAllFilesAccess()
                                    }
                                }
                            } else {
                                toast(message)
                            }
                            dismissWaitDialog()
                        }
                        AppLogger.debugLog.info("修改头像失败")
                    }
                }
            } catch (e: Exception) {
                // Only exceptions thrown directly out of uploadFile reach this handler; they are
                // logged.
                AppLogger.debugLog.error(TAG, e.message)
            }
        }
    }

    private fun requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                // The package: URI opens this app's own entry on the settings screen.
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, REQUEST_MANAGER_PERMISSION)
            }
        }
    }

    /**
     * An empty URL shows the default image. The loader callback sets the default itself when no
     * error drawable is given and returns true in that case.
     */
    private fun loadAvatar(url: String) {
        if (!TextUtils.isEmpty(url)) {
            UncachedImageLoader.loadIntoWithDefaults(
                    this, url, avatarImage
            ) { errorDrawable: Drawable? ->
                if (errorDrawable == null) {
                    runOnUiThread { avatarImage!!.setImageResource(R.mipmap.default_user) }
                }
                errorDrawable == null // 返回错误占位图情况
            }
        } else {
            avatarImage!!.setImageResource(R.mipmap.default_user)
        }
    }

    private fun refreshUserInfo() {
        nickNameText?.text = userInfo?.nickName ?: ""
        // The mask replaces the middle four digits of each run of eleven digits, e.g.
        // "12345678901" becomes "123****8901"; shorter strings are left unchanged.
        mobileText?.text = maskMobile(userInfo?.mobile ?: "")
        loadAvatar(userInfo?.pic ?: "")
    }

    /**
     * 隐藏手机号中间四位数为*
     */
    private fun maskMobile(mobile: String): String = mobile.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")

    override fun bindListeners() {
        photoPicker = ImagePickerHelper(this)
        userInfo = UserSessionStore.getUserInfo(this)
        uploadModel = UploadFileModel()

        // With no stored user this opens login and finishes, but the observer below is still
        // registered.
        if (userInfo == null) {
            DhLoginActivity.start(this)
            finish()
        } else {
            refreshUserInfo()
            setPresenter(UserInfoPresenterImpl(this))
        }
        // Any non-null value leads to modSuccess, whether or not an avatar was uploaded this
        // session.
        getUserViewModel().userInfo.observe(this) {
            if (it != null) {
                modSuccess()
            }
        }
        val lineColor = ViewUtils.getColor(this, R.attr.divider)
        findViewById<View>(R.id.v_line1)?.setBackgroundColor(lineColor)
        findViewById<View>(R.id.v_line2)?.setBackgroundColor(lineColor)
    }

    override fun setPresenter(presenter: UserInfoPresenter) {
        this.presenter = presenter
    }

    fun showMessage(msg: String) {
        dismissWaitDialog()
        ToastUtils.showToast(this, msg)
    }

    private var pendingPicUrl: String? = null

    /**
     * The URL is stored in pendingPicUrl for modSuccess and written into userInfo before the
     * update, so the saved session holds it. Nickname and introduce are sent unchanged, or as
     * empty strings when null.
     */
    fun uploadSuccess(url: String) {
        pendingPicUrl = url
        userInfo?.pic = url
        dismissWaitDialog()
        getUserViewModel().updateUserInfo(url, userInfo?.nickName ?: "", userInfo?.introduce ?: "")
        AppLogger.debugLog.info("修改头像成功：${url}")
    }

    fun modSuccess() {
        // If nothing was uploaded, pendingPicUrl is null and loadAvatar("") shows the default
        // image.
        loadAvatar(pendingPicUrl ?: "")
        UserSessionStore.saveUserInfo(this, userInfo)
        // Sent after the save so that any handler of event 3, including onMessageEvent here, reads
        // the updated stored info.
        EventBus.getDefault().post(IntPairTag(3))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Gallery and camera results go to the picker before super is called.
        photoPicker!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        photoPicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        photoPicker?.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: IntPairTag) {
        super.onMessageEvent(event)
        // Only event 3 is handled here; it rereads the session store so the nickname, mobile
        // number and avatar match what modSuccess saved.
        if (event.first == 3) {
            userInfo = UserSessionStore.getUserInfo(this)
            refreshUserInfo()
        }
    }
}
