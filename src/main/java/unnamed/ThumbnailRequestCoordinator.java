/*
 * Coordinates a full request and a thumbnail request as a single Request, tracking each one's
 * RequestState under a lock supplied by the caller. begin starts only the full request. The
 * thumbnail is started only when the full request fails, and only from then on may it set images
 * or report status. A success of either request is passed to the optional parent, but a failure
 * reaches the parent only when the thumbnail fails. setRequests must supply both requests before
 * any call that uses them.
 */
package unnamed;

import androidx.annotation.Nullable;

import unnamed.RequestCoordinator.RequestState;

public final class ThumbnailRequestCoordinator implements RequestCoordinator, Request {

    /**
     * Volatile so the requests stored by setRequests are seen by other threads, including
     * isEquivalentTo, which reads them without the lock.
     */
    private volatile Request fullRequest;
    private volatile Request thumbRequest;

    @Nullable
    private final RequestCoordinator parent;
    /**
     * Shared with the caller. Every method here except setRequests and isEquivalentTo holds it
     * while reading or changing state.
     */
    private final Object requestLock;
    /**
     * Both states start CLEARED, so a fresh coordinator reports isCleared as true.
     */
    private RequestState fullState = RequestState.CLEARED;
    private RequestState thumbState = RequestState.CLEARED;

    public ThumbnailRequestCoordinator(Object requestLock, @Nullable RequestCoordinator parent) {
        this.requestLock = requestLock;
        this.parent = parent;
    }

    /**
     * Sets the full and thumbnail requests that the coordinator manages.
     */
    public void setRequests(Request full, Request thumb) {
        fullRequest = full;
        thumbRequest = thumb;
    }

    @Override
    public void begin() {
        synchronized (requestLock) {
            // Calling begin again while the full request is running does nothing. thumbState is
            // left as it is, so the thumbnail waits for a failure.
            if (fullState != RequestState.RUNNING) {
                fullState = RequestState.RUNNING;
                fullRequest.begin();
            }
        }
    }

    @Override
    public void clear() {
        synchronized (requestLock) {
            fullState = RequestState.CLEARED;
            // The full request is cleared even when it is already CLEARED. The thumbnail is
            // cleared only if it had left CLEARED.
            fullRequest.clear();

            if (thumbState != RequestState.CLEARED) {
                thumbState = RequestState.CLEARED;
                thumbRequest.clear();
            }
        }
    }

    @Override
    public void pause() {
        synchronized (requestLock) {
            // Only running requests are paused. A request that succeeded, failed or was cleared
            // keeps its state.
            if (fullState == RequestState.RUNNING) {
                fullState = RequestState.PAUSED;
                fullRequest.pause();
            }

            if (thumbState == RequestState.RUNNING) {
                thumbState = RequestState.PAUSED;
                thumbRequest.pause();
            }
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (requestLock) {
            return fullState == RequestState.CLEARED && thumbState == RequestState.CLEARED;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (requestLock) {
            // Counts as complete as soon as either request succeeds, so a successful thumbnail
            // alone is enough.
            return fullState == RequestState.SUCCESS || thumbState == RequestState.SUCCESS;
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (requestLock) {
            return fullState == RequestState.RUNNING || thumbState == RequestState.RUNNING;
        }
    }

    @Override
    public boolean canSetImage(Request request) {
        synchronized (requestLock) {
            // The parent's veto is checked first, then whether this request is currently allowed.
            return parentCanSetImage() && isValidRequest(request);
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        synchronized (requestLock) {
            return parentCanNotifyStatusChanged() && isValidRequest(request);
        }
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        synchronized (requestLock) {
            return parentCanNotifyCleared() && isValidRequest(request);
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized (requestLock) {
            return fullRequest.isAnyResourceSet() || thumbRequest.isAnyResourceSet();
        }
    }

    @Override
    public void onRequestSuccess(Request request) {
        synchronized (requestLock) {
            // A request that matches neither one leaves both states unchanged but still notifies
            // the parent.
            if (request.equals(fullRequest)) {
                this.fullState = RequestState.SUCCESS;
            } else if (request.equals(thumbRequest)) {
                this.thumbState = RequestState.SUCCESS;
            }

            if (parent != null) {
                parent.onRequestSuccess(this);
            }
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        synchronized (requestLock) {
            // Any request other than the thumbnail is treated as the full request failing. The
            // parent is not told, because the thumbnail takes over.
            if (!request.equals(thumbRequest)) {
                this.fullState = RequestState.FAILED;

                // The full request failed: fall back to the thumbnail request.
                if (thumbState != RequestState.RUNNING) {
                    this.thumbState = RequestState.RUNNING;
                    thumbRequest.begin();
                }
                return;
            }

            // Only a thumbnail failure reaches the parent, reported as this coordinator failing.
            this.thumbState = RequestState.FAILED;
            if (parent != null) {
                parent.onRequestFailed(this);
            }
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized (requestLock) {
            // Walks up through the parents, so nested coordinators all report the topmost one.
            return parent != null ? parent.getRoot() : this;
        }
    }

    /**
     * Two coordinators are equivalent when both their full and their thumbnail requests are.
     */
    @Override
    public boolean isEquivalentTo(Request other) {
        // Takes no lock. It compares the requests pairwise and is false for any other Request
        // type.
        if (other instanceof ThumbnailRequestCoordinator) {
            ThumbnailRequestCoordinator otherCoordinator = (ThumbnailRequestCoordinator) other;
            return fullRequest.isEquivalentTo(otherCoordinator.fullRequest)
                    && thumbRequest.isEquivalentTo(otherCoordinator.thumbRequest);
        }
        return false;
    }

    private boolean parentCanSetImage() {
        return parent == null || parent.canSetImage(this);
    }

    private boolean parentCanNotifyStatusChanged() {
        return parent == null || parent.canNotifyStatusChanged(this);
    }

    private boolean parentCanNotifyCleared() {
        return parent == null || parent.canNotifyCleared(this);
    }

    private boolean isValidRequest(Request request) {
        // The full request is always valid; the thumbnail only once the full request has failed.
        return request.equals(fullRequest)
                || (fullState == RequestState.FAILED && request.equals(thumbRequest));
    }
}
