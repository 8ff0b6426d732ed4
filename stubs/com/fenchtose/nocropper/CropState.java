// Stand-in for nocropper (not served here): how a crop ended.
package com.fenchtose.nocropper;

public enum CropState {
    SUCCESS,
    FAILURE_GESTURE_IN_PROCESS
}
