/*
 * A generic envelope that Gson or callers fill with a code, a message and a payload. isSuccess
 * checks only the code, so data can still be null on success.
 */
package com.cyvivio.app.main.user.model;

/**
 * Envelope of a server answer: {"code":0,"message":"...","data":...}. Code 0 is success; the
 * default code -1 reads as failure.
 */
public class Result<T> {
    /**
     * This starts at -1, so an envelope built with no arguments, or parsed without a code key,
     * fails isSuccess.
     */
    public int code = -1;
    public String message;
    public T data;

    public Result() {
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Result(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
