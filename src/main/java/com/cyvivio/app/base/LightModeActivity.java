/*
 * Applies the light app theme before BaseActivity's setup begins, and records every theme id set
 * on this activity in ConfigHolder.
 */
package com.cyvivio.app.base;

import android.os.Bundle;

import com.xiaomi.R;

import unnamed.ConfigHolder;

/**
 * 使用浅色主题的Activity基类
 */
public abstract class LightModeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在显示界面之前设置主题
		setTheme(R.style.AppTheme_Light);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setTheme(int resId) {
		super.setTheme(resId);
		ConfigHolder.INSTANCE.setThemeResId(resId);
	}
}
