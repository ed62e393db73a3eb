/*
 * Base screen that builds a shared frame with a title bar, a search bar, a footer and a right-hand
 * button, then inflates each subclass's own content into a container inside it.
 * BaseActivity.onCreate drives the order. First, initViews finds the bars, sets the title from the
 * intent's "title" extra and inflates the content. Then bindListeners routes the four clicks to
 * overridable hooks and finally calls loadData. Font scale is pinned to 1.0 and no instance state
 * is saved for these screens.
 */
package com.cyvivio.app.base;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivio.app.main.search.activity.SearchActivity;
import com.xiaomi.R;

import unnamed.PrintUtils;

/**
 * 此页面继承了基类{@link BaseActivity 重写了标题栏布局以及搜索栏}
 * 所有继承此类的子类activity会在layout里面包含标题栏和搜索栏
 * 如果子页面的布局有重复使用的标题栏则可以继承此类
 */
public abstract class AppBaseActivity extends LightModeActivity {

    /**主要内容*/
    protected LinearLayout childContentView;
    /**搜索栏*/
    protected View bottomBar;
    /**
     * Clickable footer area; its clicks are routed to onFooterAction.
     */
    protected View footerView;
    /**返回*/
    protected View backButton;
    /**
     * setTitle writes here as well as to the window title, so this must be found before any
     * setTitle call.
     */
    protected TextView titleView;
    protected TextView rightButton;

    /**
     * Method references to these handlers are bound in bindListeners. Each forwards to an
     * overridable hook: back finishes the page, the search bar opens SearchActivity, and the right
     * and footer hooks are empty by default.
     */
    private void onBackClicked(View view) {
        exitPage();
    }

    private void onSearchClicked(View view) {
        openSearch();
    }

    private void onFooterClicked(View view) {
        onFooterAction();
    }

    private void onRightClicked(View view) {
        onRightAction();
    }

    /**
     * Final so every subclass uses the shared frame; a subclass supplies its body through
     * getContentLayoutId instead.
     */
    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_base_layout;
    }

    @Override
    protected final void initViews() {
        View rootView = findViewById(R.id.layout_root_base);
        /**返回*/
        backButton = rootView.findViewById(R.id.title_bar_custom_back);
        TextView backTextView = (TextView) rootView.findViewById(R.id.title_bar_custom_back_text);
        titleView = rootView.findViewById(R.id.title_bar_custom_title);
        ImageView bottomBarIcon = (ImageView) rootView.findViewById(R.id.title_bar_custom_bottom_icon);
        bottomBar = rootView.findViewById(R.id.title_bar_custom_bottom);
        ImageView footerIcon = (ImageView) rootView.findViewById(R.id.title_bar_custom_footer_icon);
        footerView = rootView.findViewById(R.id.title_bar_custom_footer);
        rightButton = rootView.findViewById(R.id.title_bar_custom_right_menu);
        childContentView = findViewById(R.id.layout_base_container);

        Bundle bundle = getIntent().getExtras();
        // With no extras the title is left as the layout shows it. With extras but an empty or
        // missing "title", getDefaultTitle is used, which is the app name unless overridden.
        if (bundle != null) {
            String title = bundle.getString("title");
            if (TextUtils.isEmpty(title)) {
                title = getDefaultTitle();
            }
            setTitle(title);
        }

        try {
            // Inflating with the container as root attaches the content and returns the container
            // itself, not the child layout's own root view.
            View contentView = LayoutInflater.from(this).inflate(
                    getContentLayoutId(), childContentView);
            onContentInflated(contentView);
        } catch (Exception e) {
            e.printStackTrace();
            onContentInflated(null);
        }
    }

    /**提供子类显示内容区布局ID*/
    protected abstract int getContentLayoutId();

    /***
     * 提供子类默认的标题，未传入标题时使用
     */
    protected String getDefaultTitle(){
        return getString(R.string.app_name);
    }

    /**重写返回事件，当点击返回键既重写退出页面的行为*/
    protected void exitPage() {
        finish();
    }

    /**重写搜索事件*/
    protected void openSearch() {
        SearchActivity.start(this);
    }


    /**
     * 自定义右侧按钮的点击事件
     */
    protected void onRightAction() {
    }

    /**
     * 自定义底部按钮的点击事件
     */
    protected void onFooterAction() {
    }

    /***
     * 该方法作为在子类添加内容之后的回调方式，
     * 该方法会在{@link AppBaseActivity#initViews()}其中调用，当从加载子类布局出错的时候，其传递的view为空
     */
    protected abstract void onContentInflated(View view);

    public final LinearLayout getChildContentView(){
        return childContentView;
    }

    /**需要重写getResources()函数，用途：强制控制字体默认大小
     *  {@code 这里设置了 fontScale = 1.0f 这句话是说，如果前面我们自定义得到的configuration里面的fontScale的值不为 1.0f，就把这个值改为 1.0f}
     * */
    @Override
    public Resources getResources(){
        Resources res = super.getResources();
        // Forces fontScale to 1.0 so the system font-size setting does not change text size. The
        // update runs only when the scale differs, e.g. 1.15 is reset to 1.0 once and later calls
        // skip it.
        if(res != null){
            Configuration configuration = res.getConfiguration();
            if(configuration != null && configuration.fontScale != 1.0f ){
                configuration.fontScale = 1.0f;
                res.updateConfiguration(configuration,res.getDisplayMetrics());
            }
        }
        return res;
    }

    /**
     * 显示标题栏下栏的空间
     */
    protected void showBottomBar() {
        // Needs initViews to have run first; bottomBar is null before that.
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * 不保存页面状态
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Because super is not called, the platform saves no view hierarchy state for this screen.
        PrintUtils.debugLog.debug(getClass().getSimpleName(), "ignore onSaveInstanceState()");
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Callable only after initViews has found titleView.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        titleView.setText(titleId);
    }

    @Override
    protected final void bindListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        bottomBar.setOnClickListener(this::onSearchClicked);
        footerView.setOnClickListener(this::onFooterClicked);
        rightButton.setOnClickListener(this::onRightClicked);
        // loadData runs last, after all views are found and every listener is set. In
        // BaseActivity.onCreate this still happens before the one-shot layout observer is added.
        loadData();
    }

    protected abstract void loadData();

}
