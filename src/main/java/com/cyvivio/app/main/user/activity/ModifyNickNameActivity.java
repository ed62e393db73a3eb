/*
 * Nickname editing screen. Save sends the text through UserViewModel.updateNickname when
 * H5UrlManager.INSTANCE.isVisible(). Otherwise it goes through the NickNameModifier presenter,
 * keyed by session code. The view-model result comes back through getProfileResult into
 * onModifyResult. On success, modSuccess writes the nickname into the saved user info, posts
 * IntPairTag(3) and closes. An agreement checkbox gates the save button, except in examine mode,
 * where the agreement views are hidden and save is enabled.
 */
package com.cyvivio.app.main.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Magnifier;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.base.BaseActivity;
import com.cyvivio.app.main.user.bean.UserInfoBean;
import com.cyvivio.app.main.user.model.ModifyUserInfoModel;
import com.cyvivio.app.main.user.model.Result;
import com.cyvivio.app.main.web.DJWebActivity;
import com.cyvivio.util.H5UrlManager;


import net.valvarex.toolkit.common.IntPairTag;

import unnamed.BaseTextWatcher;
import unnamed.NickNameModifier;
import unnamed.NickNameView;
import unnamed.StringPreferences;
import unnamed.ToastUtils;
import unnamed.UserSessionStore;
import unnamed.UserViewModel;

public class ModifyNickNameActivity extends BaseActivity implements NickNameView {

	private TextView		saveButton;
	private EditText		nickNameEdit;
	private CheckBox		toggleCheckBox;
	private View			toggleView, privacyView;

	private UserInfoBean	userInfo;
	private UserViewModel	viewModel;

	/**
	 * Set through setPresenter during bindListeners; onSaveClick uses it on the non-H5 path.
	 */
	private StringPreferences presenter;

	/**
	 * Recomputed in bindListeners before it is read.
	 */
	private boolean isExamineVersion = true;

	/**
	 * Only the view-model path reports here; success stores the name and finishes before the toast
	 * is shown.
	 */
	private void onModifyResult(Result res) {
		if (res.isSuccess()) {
			modSuccess();
			showMessage(getString(R.string.tip_success));
		} else {
			showMessage(res.getMessage());
		}
	}

	private void onSaveClick(View view) {
		String nickName = nickNameEdit.getText().toString();
		if (H5UrlManager.INSTANCE.isVisible()) {
			viewModel.updateNickname(nickName, this);
		} else {
			// With no stored user info, a null session code is passed.
			presenter.putString(userInfo != null ? userInfo.getSessionCode() : null, nickName);
		}
	}

	private void onClearClick(View view) {
		nickNameEdit.setText("");
	}

	private void onToggleClick(View view) {
		boolean checked = toggleCheckBox.isChecked();
		// Flipping the checkbox fires updateSaveButton through the checked-change listener.
		toggleCheckBox.setChecked(!checked);
	}

	private void updateSaveButton(CompoundButton buttonView, boolean isChecked) {
		// Checked gives orange text and an enabled button; unchecked gives grey and disabled.
		String color = isChecked ? "#EB5400" : "#999999";
		saveButton.setTextColor(Color.parseColor(color));
		saveButton.setEnabled(isChecked);
	}

	private void onBackClick(View view) {
		finish();
	}

	private void openPrivacyPage(View view) {
		String url = com.cyvivio.util.AppConfig.INSTANCE.getUserAgreementUrl();
		DJWebActivity.Companion.startWithTitle(this, url, getString(R.string.read_agreement_and_risk_notification));
	}

	private void bindListeners3() {
		saveButton.setOnClickListener(this::onSaveClick);
		findViewById(R.id.modify_text_clear_iv).setOnClickListener(this::onClearClick);
		View.OnClickListener listener = this::onToggleClick;
		toggleView.setOnClickListener(listener);
		privacyView.setOnClickListener(listener);
		toggleCheckBox.setOnCheckedChangeListener(this::updateSaveButton);
		findViewById(R.id.iv_left_title).setOnClickListener(this::onBackClick);

		// A View keeps one click listener, so this replaces the toggle set on privacyView above.
		// Tapping the text opens the agreement page; only toggleView flips the checkbox.
		privacyView.setOnClickListener(this::openPrivacyPage);

	}


	public static void start(Context context, int type) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(context, ModifyNickNameActivity.class);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ModifyNickNameActivity.class);
		context.startActivity(intent);
	}



	@Override
	protected void initViews() {
		nickNameEdit = findViewById(R.id.modify_text_name_et);
		toggleCheckBox = findViewById(R.id.checkbox_important);
		toggleView = findViewById(R.id.ll_has_read);
		privacyView = findViewById(R.id.tv_important);
		saveButton = findViewById(R.id.tv_register_finish);

		View title_view = findViewById(R.id.layout_back);
		ImageView titleImgBack = findViewById(R.id.iv_left_title);
		title_view.setVisibility(View.VISIBLE);
		titleImgBack.setVisibility(View.VISIBLE);

		// Bound before bindListeners creates viewModel; the save click reads viewModel only when
		// it fires.
		bindListeners3();

		// The Magnifier API exists only on Android 10 (Q) and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			Magnifier magnifier = new Magnifier.Builder(nickNameEdit).build();
			nickNameEdit.addTextChangedListener(new BaseTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// After each edit, a non-empty selection shows the magnifier at the field's
					// centre, e.g. at (width/2, height/2); a collapsed cursor hides it.
					if(nickNameEdit.getSelectionStart() !=  nickNameEdit.getSelectionEnd()){
						magnifier.show(nickNameEdit.getWidth() / 2F, nickNameEdit.getHeight() / 2F);
					}else{
						magnifier.dismiss();
					}
				}
			});
		}
	}


	@Override
	protected void bindListeners() {
		viewModel = new ViewModelProvider(this).get(UserViewModel.class);

		userInfo = UserSessionStore.getUserInfo(this);
		// Examine mode applies when the stored switch string equals the current app version name.
		isExamineVersion =TextUtils.equals(UserSessionStore.getExamineSwitch(this), AppConfig.getVersionName());

		ModifyUserInfoModel model = new ModifyUserInfoModel();
		// The modifier gets this view and a model, and becomes the presenter used by onSaveClick.
		setPresenter(new NickNameModifier(this, model));
		viewModel.getProfileResult().observe(this, this::onModifyResult);
		if (userInfo != null) {
			nickNameEdit.setText(userInfo.getNickName());
		}

		if(isExamineVersion){
			toggleCheckBox.setVisibility(View.GONE);
			toggleView.setVisibility(View.GONE);
			privacyView.setVisibility(View.GONE);
			// In examine mode save is enabled without the agreement checkbox.
			saveButton.setEnabled(true);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ac_nickname_set;
	}

	@Override
	public void modSuccess() {
		// The saved user info is updated only if it was loaded; the event is posted and the screen
		// closes either way.
		if (userInfo != null) {
			userInfo.setNickName(nickNameEdit.getText().toString());
			UserSessionStore.saveUserInfo(this, userInfo);
		}
		IntPairTag e = new IntPairTag(3);
		org.greenrobot.eventbus.EventBus.getDefault().post(e);
		finish();
	}

	@Override
	public void showMessage(String msg) {
		ToastUtils.show(this, msg);
	}

	@Override
	protected void onReadIntent(Bundle bundle) {
	}

	@Override
	public void setPresenter(StringPreferences presenter) {
		this.presenter = presenter;
	}
}
