/*
 * Single-method callback that receives an Exception when an operation fails.
 */
package unnamed;

/**
 * 错误回调
 */
public interface ErrorCallback {
    void onError(Exception e);
}
