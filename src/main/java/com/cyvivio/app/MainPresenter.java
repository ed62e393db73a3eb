package com.cyvivio.app;

/**
 * Presenter of the main screen.
 */
public interface MainPresenter {
    /** Checks for a newer version of the app; the answer goes to the screen's message handler. */
    void checkVersion();
}
