/*
 * Maps the message codes sent by CardListLoader to actions on ManageJSkActivity: toasts for 1, 2,
 * 3 and 6, and a card adapter refresh for 4. Any other code, including 5, does nothing.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmfp100.common.ImageUtils;

final class ManageHandler extends Handler {
    final ManageJSkActivity activity;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it.
     */
    ManageHandler(ManageJSkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        case 1:
            ImageUtils.showToast(activity, "无网络连接");
            break;
        case 2:
            ImageUtils.showToast(activity, "请重新登录");
            break;
        case 3:
            ImageUtils.showToast(activity, "请重新登录");
            break;
        case 4:
            activity.cardAdapter.setItems(activity.cards);
            break;
        case 6:
            // Only message 6 carries data: obj holds the server's non-empty errorMsg string.
            String errorMsg = (String) paramMessage.obj;
            ImageUtils.showToast(activity, errorMsg);
            break;
        default:
            break;
        }

    }
}
