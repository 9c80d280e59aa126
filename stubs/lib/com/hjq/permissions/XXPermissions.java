// Stand-in for XXPermissions: checks the runtime permissions and asks the user for the missing
// ones through the system prompt, from a small headless support Fragment, then reports to
// OnPermission once.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class XXPermissions {
    private final Activity activity;
    private final ArrayList<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (permission != null && !this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public void request(OnPermission callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            // Without a support Fragment host there is no prompt to show: the missing ones stay denied.
            report(activity, permissions, missing, callback);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.requested = permissions;
        fragment.missing = missing;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    static void report(Activity activity, List<String> requested, List<String> denied, OnPermission callback) {
        List<String> granted = new ArrayList<>(requested);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            // With only part of the set granted this stub calls hasPermission alone. XXPermissions
            // calls noPermission for the refused ones and then hasPermission(granted, false), so
            // code that waits for noPermission to handle a refusal never gets it here.
            callback.hasPermission(granted, denied.isEmpty());
            return;
        }
        boolean quick = true;
        for (String permission : denied) {
            if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                quick = false;
            }
        }
        callback.noPermission(denied, quick);
    }

    /** Shows the system prompt for the missing permissions and removes itself on the answer. */
    public static class PermissionFragment extends Fragment {
        List<String> requested;
        List<String> missing;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created by the system after the request that made it is gone.
                remove();
            } else {
                requestPermissions(missing.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            OnPermission answer = callback;
            Activity activity = getActivity();
            callback = null;
            remove();
            if (answer == null) {
                return;
            }
            List<String> denied = new ArrayList<>(missing);
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    denied.remove(permissions[i]);
                }
            }
            report(activity, requested, denied, answer);
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
