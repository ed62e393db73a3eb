package com.cyvivio.app.main.user.model;

/**
 * Envelope of the adviser account (gdd) register/login answer; same shape as {@link Result}.
 */
public class GddResult<T> extends Result<T> {
    public GddResult() {
    }

    public GddResult(int code, String message, T data) {
        super(code, message, data);
    }
}
