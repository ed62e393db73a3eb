/*
 * Switches a screen between loading, empty, error and success by toggling the visibility of a
 * content view and up to three status TextViews. Every public show method routes through
 * showState. It hides the other views, shows the one for the state, sets its text from the stored
 * string resource and then fires the onStateChanged hook. Only the error state makes the error
 * view clickable, and it forwards those clicks to the retry listener.
 */
package com.cyvivio.app.main.market.util;

import android.view.View;
import android.widget.TextView;

import com.cyvivio.app.R;
import unnamed.DebouncedClickListener;
import unnamed.PrintUtils;

public class LoadingStateView {

    private final View contentView;
    private final TextView loadingView;
    private final TextView emptyView;
    private final TextView errorView;
    private OnRetryListener retryListener;
    private int loadingTextRes;
    private int emptyTextRes;
    private int errorTextRes;

    /**
     * Single-view variant: one TextView fills the loading, empty and error roles, so each state
     * changes only its visibility, text and click handling.
     */
    public LoadingStateView(View contentView, TextView statusView) {
        this(contentView, statusView, statusView, statusView);
    }

    public LoadingStateView(View contentView, TextView tvLoading, TextView tvEmpty, TextView tvError) {
        this.contentView = contentView;
        this.loadingView = tvLoading;
        this.emptyView = tvEmpty;
        this.errorView = tvError;
        // Default texts. The setters replace them, and a new value takes effect from the next show
        // call, not on a view already showing.
        loadingTextRes = R.string.state_loading;
        emptyTextRes = R.string.state_empty_related;
        errorTextRes = R.string.state_load_failed;
    }

    /**
     * Hook for subclasses that runs after every state switch, even when updating the views threw,
     * because showState calls it from finally.
     */
    protected void onStateChanged(State state) {
    }

    public void setErrorTextRes(int temp) {
        errorTextRes = temp;
    }

    public void showLoading() {
        showState(State.LOADING);
    }

    public void setLoadingTextRes(int tip_loading) {
        loadingTextRes = tip_loading;
    }

    public void setOnRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showSuccess() {
        showState(State.SUCCESS);
    }

    /* ******************主要功能区， 内部方法 ************************************************************************************************** */

    private void showState(State state) {
        try {
            if (state == State.LOADING) {
                contentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                // VISIBLE is set after the GONE calls so that, when the status roles share one
                // TextView, the earlier GONE on that same view is overridden.
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setText(loadingTextRes);
                // Clearing the click here keeps a shared TextView that shows loading or empty text
                // from triggering a retry.
                errorView.setOnClickListener(null);
            } else if (state == State.EMPTY) {
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(emptyTextRes);
                errorView.setOnClickListener(null);
            } else if (state == State.ERROR) {
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(errorTextRes);
                // retryListener is read at click time, so a listener set after showError still
                // receives the click; with none set, the click does nothing.
                errorView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onViewClicked(View v) {
                        if (retryListener != null) {
                            retryListener.onRetry();
                        }
                    }
                });
            } else {
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                loadingView.setText(loadingTextRes);
                errorView.setOnClickListener(null);
            }
        } catch (Exception e) {
            // Errors from the view calls are only logged and never reach the caller.
            e.printStackTrace();
            PrintUtils.debugLog.trace(getClass().getSimpleName(), "ui状态设置异常，因为：" + e.getMessage());
        } finally {
            onStateChanged(state);
        }
    }

    public enum State {
        LOADING, EMPTY, ERROR, SUCCESS
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public void showEmpty() {
        showState(State.EMPTY);
    }

    public void showError() {
        showState(State.ERROR);
    }
}
