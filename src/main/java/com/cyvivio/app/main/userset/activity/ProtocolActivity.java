/*
 * Shows one bundled text document chosen by an integer type code, with a close button that
 * finishes the screen. start packs "title", "arg" and "what" into the launching Intent,
 * onReadIntent reads "arg" and "what" back, getProtocolKey maps the type to an asset name, and
 * loadData reads that asset into the content TextView. onContentInflated has to run before
 * loadData, because showProtocolText and initListeners use the views it looks up.
 */
package com.cyvivio.app.main.userset.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppBaseActivity;

import unnamed.FileUtils;

public class ProtocolActivity extends AppBaseActivity {

	public static final int WITHOUT_LIABILITY = 0; //免责声明
    public static final int USER_PROTOCOL = 1; //用户协议
    public static final int REGISTER_PROTOCOL = 2;//注册协议
    public static final int SERVICE_PROTOCOL = 3;//服务协议
    public static final int PRIVACY_PROTOCOL = 4;//隐私政策
    public static final int RISK_PROTOCOL = 5;//风险提示

	protected Button closeButton;
	private boolean argEnabled = false;
	/**
	 * Stays WITHOUT_LIABILITY when there is no bundle or no "what" extra, so a bare launch shows
	 * the "withoutres" asset.
	 */
	private int protocolType = WITHOUT_LIABILITY;
	private TextView contentView;

	@Override
	protected int getContentLayoutId() {
		return R.layout.userset_activity_protocol;
	}

	@Override
	protected void onReadIntent(Bundle bundle) {
		super.onReadIntent(bundle);
		if (bundle != null) {
			argEnabled = bundle.getBoolean("arg", false);
			protocolType = bundle.getInt("what", WITHOUT_LIABILITY);
		}
	}

	@Override
	protected void loadData() {
		showProtocolText();
		initListeners();
	}

	@Override
	protected void onContentInflated(View contentView) {
		this.contentView = contentView.findViewById(R.id.user_tv_protocol_content);
		closeButton = contentView.findViewById(R.id.close);
		closeButton.setVisibility(View.VISIBLE);
	}

	private void initListeners() {
		closeButton.setOnClickListener(view -> onCloseClicked());
	}

	private void showProtocolText() {
		String s = FileUtils.readAssetText(this, getProtocolKey());
		this.contentView.setText(s);
	}

	private void onCloseClicked() {
		finish();
	}

	public static void start(Context context, String title, boolean arg1, int what) {
		start(context, title, arg1, what, ProtocolActivity.class);
	}

	/**
	 * cls lets a subclass be launched with the same extras. FLAG_ACTIVITY_NEW_TASK allows a
	 * non-Activity context, such as the application context, to start it.
	 */
	public static void start(Context context, String title, boolean arg1, int what, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putBoolean("arg", arg1);
		bundle.putInt("what", what);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * USER_PROTOCOL and REGISTER_PROTOCOL share one asset. Any code outside 0–5 yields null, which
	 * showProtocolText passes unchanged to FileUtils.readAssetText. Protected, so a subclass can
	 * override the mapping.
	 */
	protected String getProtocolKey() {
		String s;
        switch (protocolType) {
			case WITHOUT_LIABILITY:
				s = "withoutres";
				break;
            case USER_PROTOCOL:
            case REGISTER_PROTOCOL:
                s = "registerProtocol_cn";
                break;
			case SERVICE_PROTOCOL:
                s = "service_protocol";
                break;
			case PRIVACY_PROTOCOL:
                s = "privacy_protocol";
                break;
			case RISK_PROTOCOL:
                s = "risk_protocol";
                break;
			default:
				s = null;
				break;
        }
        return s;
	}
}
