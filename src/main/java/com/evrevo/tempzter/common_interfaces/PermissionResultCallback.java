/*
 * Reports a permission request's outcome by request code: all granted, partly granted with the
 * list of granted permissions, denied, or never ask again.
 */
package com.evrevo.tempzter.common_interfaces;

import java.util.ArrayList;

public interface PermissionResultCallback {
    void PermissionGranted(int request_code);
    void PartialPermissionGranted(int request_code,ArrayList<String> grantedPermissions);
    void PermissionDenied(int request_code);
    void NeverAskAgain(int request_code);
}
