package unnamed;

import android.os.Build;
import android.os.CancellationSignal;

/**
 * A cancellation flag with an optional listener and a lazily created platform signal. All fields
 * are guarded by this object's monitor.
 */
public final class CancellationSignalCompat {

    public interface OnCancelListener {
        /**
         * Called when {@link CancellationSignalCompat#cancel()} is invoked.
         */
        void onCancel();
    }

    private boolean canceled;
    private OnCancelListener onCancelListener;
    /**
     * Held as Object and cast to CancellationSignal only behind SDK 16 checks.
     */
    private Object cancellationSignal;
    /**
     * True while cancel() runs callbacks outside the lock. setOnCancelListener waits on it.
     */
    private boolean canceling;

    /**
     * Cancels the operation.
     */
    public void cancel() {
        OnCancelListener listener;
        Object cancellationSignal;
        // Only the first call proceeds. Later calls return at once, so listeners fire at most
        // once.
        synchronized (this) {
            if (canceled) {
                return;
            }
            canceled = true;
            canceling = true;
            listener = onCancelListener;
            cancellationSignal = this.cancellationSignal;
        }
        // Callbacks run outside the lock. The finally block clears canceling and wakes waiters
        // even if a callback throws.
        try {
            if (listener != null) {
                listener.onCancel();
            }
            if (cancellationSignal != null && Build.VERSION.SDK_INT >= 16) {
                ((CancellationSignal) cancellationSignal).cancel();
            }
        } finally {
            synchronized (this) {
                canceling = false;
                notifyAll();
            }
        }
    }

    /**
     * The caller must hold the monitor, which wait() releases. Interrupts are swallowed and the
     * wait continues.
     */
    private void waitWhileCanceling() {
        while (canceling) {
            try {
                wait();
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Returns true if the operation has been cancelled.
     *
     * @return True if the operation has been cancelled.
     */
    public boolean isCanceled() {
        synchronized (this) {
            return canceled;
        }
    }

    /**
     * This method throws an {@link OperationCanceledException} if the operation
     * has been canceled.
     *
     */
    public void throwIfCanceled() {
        if (isCanceled()) {
            throw new OperationCanceledException();
        }
    }

    /**
     * Sets the cancellation listener to be called when canceled.
     *
     * This method is intended to be used by the recipient of a cancellation signal.
     * If {@link CancellationSignalCompat#cancel()} has been called, then the provided
     * listener is invoked immediately.
     *
     * This method is guaranteed that the listener will not be called after it
     * has been removed.
     *
     */
    public void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            // Waiting here means a listener being replaced cannot still be inside onCancel when
            // this method returns.
            waitWhileCanceling();

            if (onCancelListener == listener) {
                return;
            }
            onCancelListener = listener;
            if (!canceled || listener == null) {
                return;
            }
        }
        // Invoked outside the lock when already canceled. Setting the same listener again does not
        // invoke it twice.
        listener.onCancel();
    }

    /**
     * get cancellation signal
     *
     * @return android.os.CancellationSignal in platform
     *          if platform version < SDK 16 will return null
     */
    public Object getCancellationSignal() {
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        synchronized (this) {
            // Created on first request. It is cancelled at once if cancel() already ran, so it
            // always matches the flag.
            if (cancellationSignal == null) {
                cancellationSignal = new CancellationSignal();
                if (canceled) {
                    ((CancellationSignal) cancellationSignal).cancel();
                }
            }
            return cancellationSignal;
        }
    }
}
