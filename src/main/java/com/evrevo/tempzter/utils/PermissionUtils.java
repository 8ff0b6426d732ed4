/*
 * Runs a runtime-permission request cycle for an Activity. check_permission stores the list, the
 * explanation and the request code, then either reports success at once or asks the system for the
 * permissions not yet granted. The host forwards its result to onRequestPermissionsResult, which
 * sorts the answer and calls one of four callback methods. The stored fields let the dialog's OK
 * button run check_permission again with the same arguments.
 */
package com.evrevo.tempzter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrevo.tempzter.common_interfaces.PermissionResultCallback;

import java.util.ArrayList;

/**
 * Checks and requests runtime permissions and reports the outcome to a PermissionResultCallback.
 * The host must forward its onRequestPermissionsResult to {@link #onRequestPermissionsResult}.
 */
public class PermissionUtils {

    private final Context context;
    private final Activity activity;
    /**
     * May be null; check_permission then reports nothing when all permissions are granted, and
     * onRequestPermissionsResult ignores every result.
     */
    private PermissionResultCallback permissionResultCallback;

    private ArrayList<String> permissionList = new ArrayList<>();
    private String dialogContent = "";
    private int requestCode;

    public PermissionUtils(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the context is not an Activity, for example the
        // application context.
        this.activity = (Activity) context;
    }

    public void setPermissionResultCallback(PermissionResultCallback callback) {
        this.permissionResultCallback = callback;
    }

    /**
     * Reports PermissionGranted at once if everything is granted; otherwise asks for the missing
     * permissions. dialogContent explains them if the user has denied them before.
     */
    public void check_permission(ArrayList<String> permissions, String dialogContent, int requestCode) {
        this.permissionList = permissions;
        this.dialogContent = dialogContent;
        this.requestCode = requestCode;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are requested: asking for camera and storage with
            // camera already granted sends just storage.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty()) {
            if (permissionResultCallback != null) permissionResultCallback.PermissionGranted(requestCode);
        } else {
            // The answer arrives later through the Activity's onRequestPermissionsResult, carrying
            // this requestCode.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Turns the system's answer into the callback: all granted, partly granted, denied (with the
     * explanation and a retry offered), or denied for good (never ask again).
     */
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code belong to other callers and are skipped.
        if (requestCode != this.requestCode || permissionResultCallback == null) return;
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        // Bounded by both arrays, so arrays of different lengths cannot be indexed past their end.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        if (permissions.length == 0) return; // interrupted request
        if (denied.isEmpty()) {
            permissionResultCallback.PermissionGranted(requestCode);
            return;
        }
        // If shouldShowRequestPermissionRationale is false for every denied permission,
        // NeverAskAgain is reported; a single true is enough to reach the other branches.
        boolean canAskAgain = false;
        for (String permission : denied)
            canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (!canAskAgain) {
            permissionResultCallback.NeverAskAgain(requestCode);
        } else if (!granted.isEmpty()) {
            permissionResultCallback.PartialPermissionGranted(requestCode, granted);
        } else {
            // When nothing is granted but asking is still possible, dialogContent is shown; OK
            // runs the whole check again, and Cancel reports PermissionDenied.
            new AlertDialog.Builder(context)
                    .setMessage(dialogContent)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reuses the stored list, so any permission granted in the meantime is
                            // filtered out again before the request.
                            check_permission(permissionList, dialogContent, requestCode);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionResultCallback.PermissionDenied(requestCode);
                        }
                    })
                    .show();
        }
    }
}
