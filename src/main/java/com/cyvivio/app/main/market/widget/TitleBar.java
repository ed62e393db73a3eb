/*
 * Title bar wrapper that finds its views in root, listens for debounced clicks on back, two icons
 * and search, and forwards each to an OnActionListener by view id. An info line switches between a
 * stock code and name, set by showInfo, and a plain text, set by restoreInfo. displayState records
 * which of the two is showing. A switch between them goes through an alpha animation, while a
 * repeat update is applied directly. textReady tells whether the showInfo animation has finished.
 * postTitle sets the title through the view's message queue.
 */
package com.cyvivio.app.main.market.widget;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cyvivio.app.R;

import unnamed.AppUtils;
import unnamed.DebouncedClickListener;
import unnamed.ViewUtils2;

/**
 * 标题栏控制
 */
public class TitleBar extends DebouncedClickListener {

    /**
     * 当前标题
     */
    private final TextView mTitleView;

    private final TextView infoText;

    private final View leftIcon;

    private final View rightIcon;
    /**
     * 事件监听器
     */
    private OnActionListener listener;

    /**
     * The back image, back text, both icons and the search view must exist in root, or
     * setOnClickListener throws.
     */
    public TitleBar(View root) {
        mTitleView = root.findViewById(R.id.text_title);
        infoText = root.findViewById(R.id.text_info);

        leftIcon = root.findViewById(R.id.image_btn_1);
        rightIcon = root.findViewById(R.id.image_btn_2);

        // The same instance handles every click and tells the views apart by id in onViewClicked.
        root.findViewById(R.id.image_back).setOnClickListener(this);
        root.findViewById(R.id.text_back).setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        View searchView = root.findViewById(R.id.image_search);
        searchView.setOnClickListener(this);
    }

    /**
     * 设置标题内容。
     */
    private void setTitle(String title) {
        mTitleView.setText(title);
    }

    public String getTitle() {
        return mTitleView.getText().toString();
    }

    @Override
    public void onViewClicked(View v) {
        // With no listener set, clicks are ignored.
        if (listener != null) {
            int id = v.getId();
            // The back image and the back text share one callback.
            if (id == R.id.text_back || id == R.id.image_back) {
                listener.onBackClicked(v);
            } else if (id == R.id.image_btn_1) {
                listener.onLeftIconClicked(v);
            } else if (id == R.id.image_btn_2) {
                listener.onRightIconClicked(v);
            } else if (id == R.id.image_search) {
                listener.onSearchClicked(v);
            }
        }
    }

    /**
     * 事件监听器
     */
    public interface OnActionListener {
        /**
         * 返回键
         */
        void onBackClicked(View v);

        /**
         * 左侧图片
         */
        void onLeftIconClicked(View v);

        /**
         * 右侧图片
         */
        void onRightIconClicked(View v);

        /**
         * 搜索
         */
        void onSearchClicked(View v);
    }

    /**
     * 信息提示状态
     */
    private int displayState = 0;
    /**
     * 信息显示准备完成
     */
    private boolean textReady = false;

    /**
     * 显示信息
     * @param code 股票代码
     * @param name 股票名称
     * @param color 显示的颜色
     */
    public void showInfo(String code, String name, final int color) {
        // Nothing changes while the info line is not VISIBLE, including displayState.
        if (infoText.getVisibility() != View.VISIBLE) {
            return;
        }

        // Code and name are joined by two tabs; a null value becomes the text null through string
        // concatenation.
        final String text = code + "\t\t" + name;
        // From state 0 the new text is applied only when the animation ends, and textReady stays
        // false until then.
        if (displayState == 0) {
            textReady = false;
            AppUtils.animateAlpha(infoText, 1, 0, 200, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    textReady = true;
                    infoText.setTextColor(color);
                    infoText.setText(text);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Already in state 1: the text is updated at once if the first animation has finished.
            // A call made while it is still running is dropped, and the animation's end shows the
            // text from the first call.
            if (textReady) {
                infoText.setTextColor(color);
                infoText.setText(text);
            }
        }
        // Set before the animation ends, so the next call takes the direct path.
        displayState = 1;
    }

    /**
     * 恢复信息显示
     * @param text 恢复显示的内容
     */
    public void restoreInfo(final String text) {
        if (infoText.getVisibility() != View.VISIBLE) {
            return;
        }

        // Only a switch from stock info animates; a repeat restore sets the themed color and text
        // at once.
        if (displayState == 1) {
            AppUtils.animateAlpha(infoText, 1, 0, 200, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    infoText.setTextColor(ViewUtils2.resolveThemeColor(infoText.getContext(), R.attr.smkx_text_color_02));
                    infoText.setText(text);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            infoText.setTextColor(ViewUtils2.resolveThemeColor(infoText.getContext(), R.attr.smkx_text_color_02));
            infoText.setText(text);
        }
        // textReady is left as is; the next showInfo from state 0 resets it.
        displayState = 0;
    }

    public void hideIcons() {
        if (leftIcon != null) {
            leftIcon.setVisibility(View.INVISIBLE);
        }
        if (rightIcon != null) {
            rightIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置标题栏信息文字
     */
    public void setInfoText(String text) {
        // Bypasses displayState, so the next showInfo or restoreInfo still acts on the previous
        // state.
        infoText.setText(text);
    }

    /**
     * 设置标题栏信息文字可见性
     */
    public void setInfoVisibility(int visibility) {
        infoText.setVisibility(visibility);
    }

    /**
     * 通过视图消息队列设置标题栏标题，可在子线程调用。
     *
     * @param title 页面标题
     */
    public void postTitle(String title) {
        if (mTitleView != null) {
            // The posted runnable runs setTitle on the thread of the view's message queue, so
            // postTitle can be called from a worker thread.
            mTitleView.post(() -> setTitle(title));
        }
    }
}
