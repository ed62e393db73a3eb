/*
 * Loading dialog that takes 80% of the screen width and swaps the platform's indeterminate spinner
 * for the loading_progress drawable at the same bounds. The context passed in must be an Activity,
 * because onCreate casts it to read the display metrics.
 */
package com.cyvivio.app.widget.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * 自定义loading
 */

public class CustomColorProgressDialog extends ProgressDialog {
	/**
	 * Kept for the Activity cast and resource lookups in onCreate.
	 */
	private Context context;
    public CustomColorProgressDialog(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Display metrics come from the Activity's window manager. Any other Context type fails
    	// the cast.
    	DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = this.getWindow();
        // 设置对话框宽度屏幕宽度80%
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // On a 1080 px wide screen this gives (int) 864.0 = 864 px.
        params.width = (int)(dm.widthPixels*0.8);
        dialogWindow.setAttributes(params);
    	
    	// The spinner view only exists once super.onCreate has built the layout. If it is absent,
    	// the default drawable stays.
    	ProgressBar pBar = findViewById(android.R.id.progress);
    	if (pBar != null) {
    		Drawable drawable = this.context.getResources().getDrawable(R.drawable.loading_progress);
    		// Copying the current drawable's bounds keeps the replacement drawn at the same
    		// position and size.
    		Rect bounds = pBar.getIndeterminateDrawable().getBounds();
    		drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    		pBar.setIndeterminateDrawable(drawable);
    	}
    }
    
}
