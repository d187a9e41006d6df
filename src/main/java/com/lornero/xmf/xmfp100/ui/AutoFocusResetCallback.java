/*
 * Clears the activity's isFocusing flag when an autofocus pass ends, so that a later touch on the
 * preview can start a new focus.
 */
package com.lornero.xmf.xmfp100.ui;

import android.hardware.Camera;

final class AutoFocusResetCallback implements Camera.AutoFocusCallback {
    private final AutoFocusTouchListener touchListener;

    AutoFocusResetCallback(AutoFocusTouchListener autoFocusTouchListener) {
        this.touchListener = autoFocusTouchListener;
    }

    public final void onAutoFocus(boolean z, Camera camera) {
        // This runs whether focus succeeded or not, because the result flag z is ignored, so a
        // failed focus never leaves the flag stuck.
        this.touchListener.activity.isFocusing = false;
    }
}
