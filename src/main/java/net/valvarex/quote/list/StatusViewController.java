/*
 * Switches a content view and optional loading, empty, error and "none" containers among five
 * display states. Each show method calls applyState. applyState sets the visibility of every
 * container and of the three message TextViews and refreshes the active message's text and top
 * icon. It then notifies the StatusListener and finally calls onStateApplied. Text resources and
 * icons are read when a state is applied, so the setters take effect on the next show call.
 */
package net.valvarex.quote.list;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.DebouncedClickListener;

/**
 * 视图状态：
 * <li>1.加载中
 * <li>2.空数据
 * <li>3.错误提示
 * <li>4.正常显示数据内容
 * <li>5.全部隐藏
 * 根据具体状态选择不同的视图显示到屏幕上。
 */
public class StatusViewController {
    public final View contentView;
    /**
     * These are string resource ids passed to TextView.setText(int).
     */
    public int loadingTextRes = StringIds.loadingText;
    public int emptyTextRes = StringIds.emptyText;
    public int errorTextRes = StringIds.errorText;
    public final TextView loadingText;
    public final TextView emptyText;
    public final TextView errorText;
    public ViewGroup loadingContainer;
    public ViewGroup emptyContainer;
    public ViewGroup errorContainer;
    public ViewGroup noneContainer;
    public RetryListener retryListener;
    public StatusListener stateListener;

    /**
     * Each icon is placed above its message text, and a null icon removes it.
     */
    public Drawable loadingIcon;
    public Drawable emptyIcon;
    public Drawable errorIcon;

    public StatusViewController(View contentView,
                                TextView loadingText,
                                TextView emptyText,
                                TextView errorText) {
        this.contentView = contentView;
        this.loadingText = loadingText;
        this.emptyText = emptyText;
        this.errorText = errorText;
    }

    /**
     * The retry click handler calls this on each click, so it uses whatever listener is set at
     * that moment.
     */
    public static RetryListener getRetryListener(StatusViewController controller) {
        return controller.retryListener;
    }

    /**
     * 显示加载中状态。
     */
    public void showLoading() {
        applyState(ViewState.LOADING);
    }

    /**
     * 显示空数据状态。
     */
    public void showEmpty() {
        applyState(ViewState.EMPTY);
    }

    /**
     * 失败状态
     */
    public void showError() {
        applyState(ViewState.ERROR);
    }

    /**
     * 设置显示表格数据内容（成功）
     */
    public void showSuccess() {
        applyState(ViewState.SUCCESS);
    }

    public void showNone() {
        applyState(ViewState.ALL_NONE);
    }

    /**
     * 设置加载中的提示文字，应在showLoading()调用之前。
     */
    public void setLoadingTextRes(int loadingTextRes) {
        this.loadingTextRes = loadingTextRes;
    }

    public void setEmptyTextRes(int emptyTextRes) {
        this.emptyTextRes = emptyTextRes;
    }

    public void setErrorTextRes(int errorTextRes) {
        this.errorTextRes = errorTextRes;
    }

    /**
     * 设置加载中、空数据和错误状态的提示图标，切换不同状态时附带设置。
     */
    public void setIcons(Drawable loadingIcon, Drawable emptyIcon, Drawable errorIcon) {
        this.emptyIcon = emptyIcon;
        this.loadingIcon = loadingIcon;
        this.errorIcon = errorIcon;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setStateListener(StatusListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Any container may be null; applyState skips null containers.
     */
    public void setContainers(ViewGroup loadingContainer,
                              ViewGroup emptyContainer,
                              ViewGroup errorContainer,
                              ViewGroup nonContainer) {
        this.loadingContainer = loadingContainer;
        this.emptyContainer = emptyContainer;
        this.errorContainer = errorContainer;
        this.noneContainer = nonContainer;
    }

    /**
     * 状态切换结束后调用。
     */
    public void onStateApplied(ViewState state) {

    }

    /**
     * Runs on every show call, even if the state has not changed. Each branch hides the views of
     * the other states, so only one state's views remain. contentView and the three TextViews are
     * used without null checks. Any exception is logged and reported through onFailure, and
     * onStateApplied still runs.
     */
    private void applyState(ViewState state) {
        try {
            if (state == ViewState.LOADING) {
                if (errorContainer != null) {
                    errorContainer.setVisibility(View.GONE);
                }
                if (emptyContainer != null) {
                    emptyContainer.setVisibility(View.GONE);
                }
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.VISIBLE);
                }
                if (noneContainer != null) {
                    noneContainer.setVisibility(View.GONE);
                }
                // The content view is hidden in every state except SUCCESS.
                contentView.setVisibility(View.GONE);

                emptyText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                // Removes the retry click that the error state set on errorText.
                errorText.setOnClickListener(null);

                loadingText.setText(loadingTextRes);
                loadingText.setVisibility(View.VISIBLE);
                // The loading icon goes in the top position; the other drawables are cleared.
                loadingText.setCompoundDrawablesWithIntrinsicBounds(null, loadingIcon, null, null);

                if(stateListener != null) {
                    stateListener.onLoading(StatusViewController.this, contentView, loadingContainer);
                }
                Log.e(getClass().getSimpleName(), "ui状态设置：加载中");
            } else if (state == ViewState.EMPTY) {
                if (errorContainer != null) {
                    errorContainer.setVisibility(View.GONE);
                }
                if (emptyContainer != null) {
                    emptyContainer.setVisibility(View.VISIBLE);
                }
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
                if (noneContainer != null) {
                    noneContainer.setVisibility(View.GONE);
                }
                contentView.setVisibility(View.GONE);

                loadingText.setVisibility(View.GONE);
                // When one TextView serves as both the empty and the error message, it is not
                // hidden here; it is shown as the empty message below.
                if (emptyText != errorText) {
                    errorText.setVisibility(View.GONE);
                }
                emptyText.setText(emptyTextRes);
                // When the TextView is shared, this also makes the empty message not clickable for
                // retry.
                errorText.setOnClickListener(null);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(null, emptyIcon, null, null);

                if(stateListener != null) {
                    stateListener.onEmpty(StatusViewController.this, contentView, emptyContainer);
                }

                Log.e(getClass().getSimpleName(), "ui状态设置：空数据");
            } else if (state == ViewState.ERROR) {
                if (errorContainer != null) {
                    errorContainer.setVisibility(View.VISIBLE);
                }
                if (emptyContainer != null) {
                    emptyContainer.setVisibility(View.GONE);
                }
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
                if (noneContainer != null) {
                    noneContainer.setVisibility(View.GONE);
                }
                contentView.setVisibility(View.GONE);

                loadingText.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(errorTextRes);
                errorText.setCompoundDrawablesWithIntrinsicBounds(null, errorIcon, null, null);
                // A new retry listener is installed each time the error state is shown.
                bindRetryClick();

                if(stateListener != null) {
                    stateListener.onError(StatusViewController.this, contentView, errorContainer);
                }
                Log.e(getClass().getSimpleName(), "ui状态设置：错误");
            } else if (state == ViewState.ALL_NONE) {
                if (errorContainer != null) {
                    errorContainer.setVisibility(View.GONE);
                }
                if (emptyContainer != null) {
                    emptyContainer.setVisibility(View.GONE);
                }
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
                if (noneContainer != null) {
                    noneContainer.setVisibility(View.VISIBLE);
                }
                // Only noneContainer stays visible. The loading text is hidden without being
                // refreshed.
                contentView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                errorText.setOnClickListener(null);
                loadingText.setVisibility(View.GONE);
                if(stateListener != null) {
                    stateListener.onNone(StatusViewController.this, contentView);
                }
                Log.e(getClass().getSimpleName(), "ui状态设置：全隐藏");
            } else {
                // This branch handles SUCCESS.
                if (errorContainer != null) {
                    errorContainer.setVisibility(View.GONE);
                }
                if (emptyContainer != null) {
                    emptyContainer.setVisibility(View.GONE);
                }
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
                if (noneContainer != null) {
                    noneContainer.setVisibility(View.GONE);
                }
                // The content view becomes the only visible part.
                contentView.setVisibility(View.VISIBLE);

                loadingText.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);

                loadingText.setText(loadingTextRes);
                errorText.setOnClickListener(null);
                if(stateListener != null) {
                    stateListener.onSuccess(StatusViewController.this, contentView);
                }
                Log.e(getClass().getSimpleName(), "ui状态设置：成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message is logged before the listener is told about the failure.
            Log.e(getClass().getSimpleName(), "ui状态设置异常，因为：" + e.getMessage());
            if(stateListener != null) {
                stateListener.onFailure(StatusViewController.this, contentView);
            }
        } finally {
            // Runs after success and failure alike, with the requested state.
            onStateApplied(state);
        }
    }

    private void bindRetryClick() {
        // The click handler looks up retryListener only when clicked. A listener set after the
        // error state was shown is still used, and a click does nothing while none is set.
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onViewClicked(View view) {
                if (getRetryListener(StatusViewController.this) != null) {
                    getRetryListener(StatusViewController.this).onRetry();
                }
            }
        };

        // 设置retry的事件
        if (errorContainer != null) {
            // Both the error container, when present, and the error text trigger a retry.
            errorContainer.setOnClickListener(listener);
        }
        errorText.setOnClickListener(listener);
    }

    public enum ViewState {
        LOADING,
        EMPTY,
        ERROR,
        SUCCESS,
        ALL_NONE
    }

    public interface RetryListener {
        void onRetry();
    }

    // ui状态监听
    public interface StatusListener {
        /**
         * The container argument is the one for the new state and may be null.
         */
        void onLoading(StatusViewController controller, View contentView, ViewGroup container);

        void onEmpty(StatusViewController controller, View contentView, ViewGroup container);

        void onError(StatusViewController controller, View contentView, ViewGroup container);

        /**
         * onNone and onSuccess receive no container.
         */
        void onNone(StatusViewController controller, View contentView);

        void onSuccess(StatusViewController controller, View contentView);

        /**
         * Called only when a switch throws. The state's own callback may not have run.
         */
        void onFailure(StatusViewController controller, View contentView);
    }

    /**
     * Every method is empty, so a subclass can override only the callbacks it needs.
     */
    public static class StatusListenerAdapter implements StatusListener {
        @Override
        public void onLoading(StatusViewController controller, View contentView, ViewGroup container) {
        }

        @Override
        public void onEmpty(StatusViewController controller, View contentView, ViewGroup container) {
        }

        @Override
        public void onError(StatusViewController controller, View contentView, ViewGroup container) {
        }

        @Override
        public void onNone(StatusViewController controller, View contentView) {
        }

        @Override
        public void onSuccess(StatusViewController controller, View contentView) {
        }

        @Override
        public void onFailure(StatusViewController controller, View contentView) {
        }
    }
}
