package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A JSON reply handed on to a {@link ListCallback}: subclasses parse the successful body; an
 * error code goes to the callback with an empty list and the message.
 */
public abstract class BaseCallback<T> extends JsonResponseListener {

    protected final ListCallback<T> mCallback;
    /** Whether the request needs a logged-in session (read by subclasses that check it). */
    protected final boolean checkLogin;

    public BaseCallback(ListCallback<T> callback) {
        this(callback, false);
    }

    public BaseCallback(ListCallback<T> callback, boolean checkLogin) {
        this.mCallback = callback;
        this.checkLogin = checkLogin;
    }

    /**
     * The class of T as the subclass declares it (e.g. an anonymous {@code new
     * JsonObjectCallback<Bean>(..) {}}), or null when it is not known at run time.
     */
    @SuppressWarnings("unchecked")
    protected Class<T> getTClass() {
        Type type = getClass().getGenericSuperclass();
        while (type instanceof Class && type != BaseCallback.class && type != Object.class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<T>) arg;
            }
            if (arg instanceof ParameterizedType) {
                return (Class<T>) ((ParameterizedType) arg).getRawType();
            }
        }
        return null;
    }

    /** An empty result with code 0 and the message. */
    protected void empty(String msg) {
        if (mCallback != null) {
            mCallback.callback(mCallback.createList(0), 0, msg);
        }
    }

    @Override
    public void onErrorCode(int code, String message) {
        if (mCallback != null) {
            mCallback.callback(mCallback.createList(0), code, message);
        }
    }
}
