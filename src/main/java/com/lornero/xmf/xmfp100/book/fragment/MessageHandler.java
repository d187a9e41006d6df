/*
 * Turns the result codes posted for FragmentWD into UI updates on the thread whose looper this
 * handler was created on. Codes 3 and 6 rewrite the download and favourite count labels from the
 * current list sizes, while 1, 2, 4, 5, 7 and 8 show short toasts. Any other code is ignored.
 */
package com.lornero.xmf.xmfp100.book.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MessageHandler extends Handler {
    final FragmentWD fragment;

    MessageHandler(FragmentWD fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // The size is read when the message is handled, so the label shows the list as it
                // stands then. An empty list shows 0.
                int wdxzItemCount = fragment.wdxzItems.size();
                fragment.wdxzCount.setText("您下载了" + wdxzItemCount + "个资源"); 
                break;
            case 1:
                Toast.makeText(fragment.getActivity(), "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(fragment.getActivity(), "无网络连接！", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(fragment.getActivity(), "获取消息失败", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(fragment.getActivity(), "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                int wdscItemCount = fragment.wdscItems.size();
                fragment.wdscCount.setText("您收藏了" + wdscItemCount + "个资源"); 
                break;
            case 7:
                Toast.makeText(fragment.getActivity(), "获取消息失败", Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(fragment.getActivity(), "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
