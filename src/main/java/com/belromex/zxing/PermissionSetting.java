/*
 * Shows a dialog that cannot be cancelled and lists readable names of the given permissions; its
 * positive button opens the app's details page in system settings. showSetting builds the message
 * through permissionName, and openAppSettings runs only from that button.
 */
package com.belromex.zxing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.belromex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * When the user has refused permissions for good, explains which ones are missing and offers to
 * open the app's page in the system settings, where they can be granted.
 */
public class PermissionSetting {

    private final Context context;

    public PermissionSetting(Context context) {
        this.context = context;
    }

    public void showSetting(List<String> permissions) {
        List<String> names = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                String name = permissionName(permission);
                // Several permissions can map to one name, so the check keeps each name once.
                // READ_ and WRITE_EXTERNAL_STORAGE both become the storage name.
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        // A null or empty list still shows the dialog, with an empty join in the message.
        String message = context.getString(R.string.shared_permission_always_denied, TextUtils.join("、", names));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.shared_permission_title)
                .setMessage(message)
                .setPositiveButton(R.string.shared_permission_setting, (dialog, which) -> openAppSettings())
                .setNegativeButton(R.string.shared_permission_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Needed when context is not an Activity, since starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private String permissionName(String permission) {
        if (permission == null) {
            return "";
        }
        // Matching is by substring, so FINE and COARSE location both map to the location name.
        if (permission.contains("CAMERA")) {
            return context.getString(R.string.shared_permission_camera);
        }
        if (permission.contains("EXTERNAL_STORAGE")) {
            return context.getString(R.string.shared_permission_storage);
        }
        if (permission.contains("LOCATION")) {
            return context.getString(R.string.shared_permission_location);
        }
        // For "android.permission.RECORD_AUDIO" this gives "RECORD_AUDIO". With no dot,
        // lastIndexOf is -1, so the whole string is kept.
        return permission.substring(permission.lastIndexOf('.') + 1);
    }
}
