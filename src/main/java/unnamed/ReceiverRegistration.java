package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * One in-app broadcast receiver for a set of actions, registered with {@link BroadcastManager}
 * (where {@code AppUtils.sendBroadcast} sends) and handed to a listener until
 * {@link #unregister()}.
 */
public class ReceiverRegistration {

    /**
     * Receives the broadcasts of the registered actions.
     */
    public interface Listener {
        void onReceive(Context context, Intent intent);
    }

    public interface OnReceiveListener extends Listener {
    }

    public interface BroadcastCallback extends Listener {
        void onBroadcastReceived(Context context, Intent intent);

        @Override
        default void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    }

    private final Context context;
    private final BroadcastReceiver receiver;
    private boolean registered;

    private ReceiverRegistration(Context context, final Listener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null && intent != null) {
                    listener.onReceive(context, intent);
                }
            }
        };
    }

    /**
     * Registers the listener for the actions. With no actions nothing is registered, and the
     * returned registration does nothing on unregister.
     */
    public static ReceiverRegistration register(Context context, Listener listener, String... actions) {
        ReceiverRegistration registration = new ReceiverRegistration(context, listener);
        if (actions != null && actions.length > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                if (action != null) {
                    filter.addAction(action);
                }
            }
            if (filter.countActions() > 0) {
                BroadcastManager.getInstance(registration.context).registerReceiver(registration.receiver, filter);
                registration.registered = true;
            }
        }
        return registration;
    }

    public static ReceiverRegistration create(Context context, Listener listener, String... actions) {
        return register(context, listener, actions);
    }

    /**
     * Safe to call more than once.
     */
    public void unregister() {
        if (registered) {
            registered = false;
            BroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
