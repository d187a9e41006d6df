/*
 * Starts a camera autofocus when the preview is touched, but only in auto focus mode and only if
 * no focus pass is already running. The activity's isFocusing flag is shared with
 * AutoFocusResetCallback. This listener sets it before calling autoFocus, and the callback clears
 * it when focusing ends.
 */
package com.lornero.xmf.xmfp100.ui;

import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class AutoFocusTouchListener implements View.OnTouchListener {
    final RecorderVideoActivity activity;

    AutoFocusTouchListener(RecorderVideoActivity recorderVideoActivity) {
        this.activity = recorderVideoActivity;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.camera != null) {
            Log.i("--00", "autoFocus");
            // The isFocusing guard stops overlapping autoFocus calls. Another touch during a
            // running pass does nothing.
            if (!this.activity.isFocusing && this.activity.focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                try {
                    this.activity.isFocusing = true;
                    this.activity.camera.autoFocus(new AutoFocusResetCallback(this));
                } catch (Exception e) {
                    // If autoFocus throws, no callback will follow, so the flag is cleared here or
                    // later touches would be blocked.
                    this.activity.isFocusing = false;
                    e.printStackTrace();
                }
            }
        }
        // Returning false leaves the touch event unconsumed, so the view's other touch handling
        // still runs.
        return false;
    }
}
