/*
 * Full-screen prompt shown when the session is kicked or has expired; it shows the optional
 * "action" text. Confirm marks the user as logged out, shows the wait dialog and starts an auto
 * login through LoginViewModel. A successful login status leads to a function-authorization
 * request. Authorization code 0 posts IntPairTag(2), saves protocol agreement and closes the
 * screen. A failed login shows a message and opens the login screen. The back key is consumed, so
 * only this flow can leave the screen.
 */
package com.cyvivio.app.main.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseActivity;
import com.cyvivio.app.main.market.quotation.MarketSyncManager;
import com.cyvivio.common.remote.entity.HttpStatus;

import net.valvarex.toolkit.common.IntPairTag;

import unnamed.AppPreferences;
import unnamed.AppPreferencesManager;
import unnamed.AppUtils;
import unnamed.ErrorCodeMapper;
import unnamed.FunctionAuthUtils;
import unnamed.LoginPresenter;
import unnamed.LoginViewModel;
import unnamed.NoOpLoginCallback;
import unnamed.PrintUtils;
import unnamed.ThemeUtil;
import unnamed.UserSessionStore;

public class DialogActivity extends BaseActivity {

	private TextView	confirmButton;
	private LoginViewModel	viewModel;

	private void onConfirmClick(View view) {
		// Order matters: logout is marked first, then the wait dialog shows, then setupViewModel
		// triggers autoLogin.
		UserSessionStore.logoutAndMark(activity);
		showWaitDialog();//显示请求的进度框
		setupViewModel();
	}

	private void onKickResult(LoginPresenter presenter, int code, String msg) {
		if (code == 0) {
			org.greenrobot.eventbus.EventBus.getDefault().post(new IntPairTag(2));
			toast(getString(R.string.tip_login_ok_tip2));

			try {
				// A failure to save the preference is only printed; finish still runs.
				AppPreferences prf = AppPreferencesManager.getInstance().getPreferences();
				prf.setAgreedLoginProtocol(true);
				prf.save(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			finish();
		} else {
			// A non-zero authorization code resets the presenter and keeps this screen open with
			// the dialog dismissed.
			presenter.reset();
		}
		dismissWaitDialog();
	}

	private void requestKick(LoginPresenter presenter) {
		// The same presenter is carried into the result so a failure can reset it.
		FunctionAuthUtils.requestFunctionAuth(activity, (code, msg) -> onKickResult(presenter, code, msg));
	}

	private void handleLoginStatus(LoginPresenter presenter, HttpStatus loginStatus) {
		if (loginStatus.isSuccess()) {
			ErrorCodeMapper.lastError = null;
			// The authorization request is posted to the UI thread.
			runOnUiThread(() -> requestKick(presenter));
		} else {
			final int code = loginStatus.code();
			String tip = loginStatus.message();
			// Server text wins. Otherwise the mapped string resource is shown with the code, e.g.
			// code 5 with a mapping gives "<text> code=5", and with no mapping (-1) just "code=5"
			// is shown.
			if (!TextUtils.isEmpty(tip)) {
				toast(tip);
			} else {
				int errNo = ErrorCodeMapper.getMessageResId(code);
				if (errNo != -1) {
					tip = getString(errNo) + " code=" + code;
					toast(tip);
				} else {
					toast("code=" + code);
				}
			}
			dismissWaitDialog();
			// This screen is not finished here; the login screen opens on top of it.
			goLoginActivity();
		}
	}

	private void setupViewModel() {
		// Callback for the login presenter. loginSuccess dismisses the dialog and finishes on the
		// UI thread and broadcasts "kick_quote_offline". showMessage dismisses the dialog and
		// shows a toast on the UI thread.
		final LoginPresenter presenter = new LoginPresenter(new NoOpLoginCallback() {
			@Override
			public Context getViewContext() {
				return DialogActivity.this;
			}

			@Override
			public void loginSuccess() {
				runOnUiThread(this::dismissAndFinish);
				AppUtils.sendBroadcastAction(DialogActivity.this, "kick_quote_offline");
			}

			private void dismissAndFinish() {
				dismissWaitDialog();
				finish();
			}

			private void dismissAndToast(String msg) {
				dismissWaitDialog();
				toast(msg);
			}

			@Override
			public void showMessage(int code, String msg) {
				runOnUiThread(() -> dismissAndToast(msg));
			}
		});

		// Removing earlier observers keeps repeated confirm taps from stacking handlers; each tap
		// leaves one observer.
		viewModel.getLoginStatus().removeObservers(this);
		// A new LiveData observer immediately receives the current value. The value captured here
		// is compared by identity, so that stale status is skipped and only the result of this
		// autoLogin is handled.
		final HttpStatus staleStatus = viewModel.getLoginStatus().getValue();
		viewModel.getLoginStatus().observe(this, status -> {
			if (status != staleStatus) {
				handleLoginStatus(presenter, status);
			}
		});
		viewModel.autoLogin();
	}

	public static void start(Context context, String action) {
		Intent intent = new Intent(context, DialogActivity.class);
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("action", action);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		// Must be created here, because setupViewModel reads viewModel on every confirm tap.
		viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
		confirmButton = findViewById(R.id.tv_activity_dialog_normal_button);
		TextView tv = findViewById(R.id.tv_activity_dialog_normal_content);

		String desc = getIntent().getStringExtra("action");
		if (!TextUtils.isEmpty(desc)) {
			tv.setText(desc);
		}
	}

	public void goLoginActivity() {
		DhLoginActivity.Companion.startFrom(this, "from launcher");
	}


	@Override
	protected String getWaitMessage() {
		return getString(R.string.quit_dialog_warn);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_dialog_normal;
	}

	@Override
	protected void applyThemeConfig() {
		ThemeUtil.applyThemeByConfig(this);
	}

	@Override
	protected void bindListeners() {
		confirmButton.setOnClickListener(this::onConfirmClick);
		// Clears the MarketSyncManager singleton as soon as the screen binds its listeners.
		MarketSyncManager.clearInstance();
		PrintUtils.debugLog.e("踢线Activity", "踢线或者session过期提示");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PrintUtils.debugLog.e("踢线Activity", "踢线或者session过期提示，onNewIntent()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		PrintUtils.debugLog.e("踢线Activity", "踢线或者session过期提示，onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		PrintUtils.debugLog.e("踢线Activity", "踢线或者session过期提示，onResume()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		PrintUtils.debugLog.e("踢线Activity", "踢线或者session过期提示，onStop()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrintUtils.debugLog.e("踢线Activity", "踢线或者session过期提示，onDestroy()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the user cannot dismiss the prompt without confirming.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
