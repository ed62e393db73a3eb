/*
 * permissions collects names, and request checks them. If any are missing, request hands the names
 * and the callback to a fragment, and the fragment's result triggers a fresh check of every
 * permission through deliver. When the answers are mixed, one request can call onGranted and then
 * onDenied. Without a usable FragmentActivity the check runs at once and neverAsk stays false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and reports the result: with(context).permissions(...).request(cb).
 * The request runs through a fragment without a view added to the context's FragmentActivity;
 * onGranted gets the granted permissions (isAll when none is missing), onDenied the refused ones
 * (neverAsk when the system will not ask again for one of them). Permissions that are already
 * granted are reported at once.
 */
public class PermissionRequest {
    private static final String FRAGMENT_TAG = "unnamed.PermissionRequest";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    protected PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or array counts as not granted, but an empty array passes the loop and
        // counts as granted.
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page of the system settings, where the permissions can be granted. */
    public static void goToSettings(Context context, String... permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public PermissionRequest permissions(String... permissions) {
        if (permissions != null) {
            // Names are appended as given, duplicates included; a null array adds nothing.
            this.permissions.addAll(Arrays.asList(permissions));
        }
        return this;
    }

    public void request(PermissionCallback callback) {
        String[] asked = permissions.toArray(new String[0]);
        // With no permissions added, asked is empty and hasPermissions returns true, so the
        // callback gets onGranted with an empty list and isAll true.
        if (hasPermissions(context, asked)) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(permissions), true);
            }
            return;
        }
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            // Nothing can show the system dialog: report the present state
            deliver(context, asked, null, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = asked;
        fragment.callback = callback;
        FragmentManager manager = activity.getSupportFragmentManager();
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state; from here on the fragment, not this object, holds the callback.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static FragmentActivity findActivity(Context context) {
        // Unwraps ContextWrapper bases until a FragmentActivity turns up. An application or
        // service context ends the chain without one and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    static void deliver(Context context, String[] asked, Activity activity, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean neverAsk = false;
        // Results come from checkSelfPermission at delivery time, not from the dialog's grant
        // array, so a permission granted meanwhile by other means counts as granted.
        for (String permission : asked) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // neverAsk turns true if any refused permission has no rationale to show; with a
                // null activity it stays false.
                if (activity != null && !androidx.core.app.ActivityCompat
                        .shouldShowRequestPermissionRationale(activity, permission)) {
                    neverAsk = true;
                }
            }
        }
        // Example: CAMERA granted and RECORD_AUDIO refused give onGranted([CAMERA], false) and
        // then onDenied([RECORD_AUDIO], neverAsk). An empty asked array calls neither.
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, neverAsk);
        }
    }

    /** Holds one request while the system dialog is up and removes itself after the answer. */
    public static class RequestFragment extends Fragment {
        /**
         * request sets these before the fragment is added. They are not saved, so a fragment the
         * system recreates finds them null.
         */
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When the fragment removes itself without asking, the original callback is never
            // called for that request.
            if (permissions == null) {
                // Recreated by the system without its request
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The answer arrives in onRequestPermissionsResult below, which does not compare the
            // request code or read the grant results.
            requestPermissions(permissions, 1025);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, asked, grantResults);
            Activity activity = getActivity();
            if (activity != null) {
                // The permissions in the field, not the asked array, are checked again. With no
                // activity attached nothing is reported, but the fragment still removes itself.
                deliver(activity, permissions, activity, callback);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
