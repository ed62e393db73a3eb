package unnamed;

import android.os.Build;
import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Helper that wraps the key listener and input connection of an {@link android.widget.EditText}.
 */
public final class EmojiEditTextHelper {

    private final HelperBase helper;

    /**
     * Default constructor.
     *
     * @param editText The editText instance
     */
    public EmojiEditTextHelper(EditText editText, boolean useDirectly) {
        ObjectChecks.checkNotNull(editText, "editText cannot be null");
        // Below API 19 the no-op base returns the listener and connection as given and installs no
        // watcher.
        if (Build.VERSION.SDK_INT < 19) {
            helper = new HelperBase();
        } else {
            helper = new HelperApi19(editText, useDirectly);
        }
    }

    /**
     * Returns the wrapped key listener, if any.
     *
     * @param listener the original key listener, null value indicates no key listener
     * @return key listener to pass {@link EditText#setKeyListener(KeyListener)}
     */
    public KeyListener wrapKeyListener(KeyListener listener) {
        return helper.wrapKeyListener(listener);
    }

    /**
     * Returns the wrapped input connection, or null if none was given.
     *
     * @param inputConnection The InputConnection implementation that was returned from
     *                        {@link android.view.View#onCreateInputConnection(EditorInfo)}.
     * @param outAttrs the {@link EditorInfo} instance that was passed to
     *                 {@link android.view.View#onCreateInputConnection(EditorInfo)}.
     */
    public InputConnection wrapInputConnection(InputConnection inputConnection,
                                               EditorInfo outAttrs) {
        // A null connection returns here, so helper implementations never receive null.
        if (inputConnection == null) {
            return null;
        }
        return helper.wrapInputConnection(inputConnection, outAttrs);
    }

    /**
     * Sets the enabled state of the helper.
     */
    public void setEnabledState(boolean enabled) {
        helper.setEnabledState(enabled);
    }

    private static class HelperApi19 extends HelperBase {
        private final EditText editText;
        private final EditTextWatcher textWatcher;
        HelperApi19(final EditText editText, boolean useDirectly) {
            this.editText = editText;
            textWatcher = new EditTextWatcher(editText, useDirectly);
            // The watcher and editable factory attach to the EditText at construction. A second
            // helper on the same EditText adds a second watcher.
            editText.addTextChangedListener(textWatcher);
            editText.setEditableFactory(SharedEditableFactory.getInstance());
        }

        @Override
        KeyListener wrapKeyListener(KeyListener listener) {
            // Returning an already-wrapped listener keeps repeated calls from nesting wrappers.
            // Null stays null so that no key listener is installed.
            if (listener instanceof WrappedKeyListener) {
                return listener; // already wrapped
            } else if (listener == null) {
                return null; // nothing to wrap
            }
            return new WrappedKeyListener(listener);
        }

        @Override
        InputConnection wrapInputConnection(InputConnection inputConnection,
                                            EditorInfo outAttrs) {
            // Like the key listener, an already-wrapped connection is returned as is, so repeated
            // calls do not nest wrappers.
            if (inputConnection instanceof WrappedInputConnection) {
                return inputConnection;
            }
            return new WrappedInputConnection(editText, inputConnection, outAttrs);
        }

        @Override
        void setEnabledState(boolean enabled) {
            // Only the watcher is toggled. Wrapped listeners and connections stay in place.
            textWatcher.setEnabled(enabled);
        }
    }

    /**
     * This is the fallback for API levels below 19: every method passes its input through or does
     * nothing.
     */
    static class HelperBase {

        KeyListener wrapKeyListener(KeyListener listener) {
            return listener;
        }

        InputConnection wrapInputConnection(InputConnection inputConnection,
                                            EditorInfo outAttrs) {
            return inputConnection;
        }

        void setEnabledState(boolean enabled) {
            // do nothing
        }
    }
}
