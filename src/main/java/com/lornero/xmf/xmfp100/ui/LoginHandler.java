/*
 * Turns the login flow's numeric codes, sent by LoginRequestTask and ServerLookupTask, into UI
 * actions on the login screen. The failure codes 2, 3, 6 and 7 close the progress dialog, show a
 * toast and hide loginLayout, and code 5 completes the login. Codes 8, 9 and 10 handle an account
 * with several valid users and read activity.validUsers, which LoginRequestTask fills before it
 * sends 8 or 9. Codes 8 and 9 clear loginPending, and code 10 sets it.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.lornero.xmf.xmfp100.MainActivity;
import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.CodeLabel;

import java.util.List;

final class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			// Code 1 is sent at the start of every login attempt; only a manual login then shows
			// the progress dialog.
			case 1: {
				if (!activity.autoLogin)
					LoginActivity.showProgressDialog(activity);
				break;
			}
			case 2: {
				activity.dismissProgressDialog();
				String infoString = msg.getData().getString("info");
				Toast.makeText(activity, infoString, Toast.LENGTH_SHORT).show();
				if (activity.loginLayout != null)
					activity.loginLayout.setVisibility(View.GONE);
				break;
			}
			case 3: {
				activity.dismissProgressDialog();
				Toast.makeText(activity, activity.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
				if (activity.loginLayout != null)
					activity.loginLayout.setVisibility(View.GONE);
				break;
			}
			// On success, the handler starts the push service, marks the session submitted and
			// starts MainActivity with NEW_TASK|CLEAR_TOP. It then finishes so the login screen
			// does not stay in the back stack.
			case 5: {
				if (activity.userChoiceDialog != null)
					activity.userChoiceDialog.dismiss();
				activity.dismissProgressDialog();
				// 初始化个推服务实例
				PushManager.getInstance().initialize(activity.getApplicationContext());
				AssignmentSession.getInstance().setSubmitted(true);

				Intent intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;
			}
			case 6: {
				activity.dismissProgressDialog();
				Toast.makeText(activity, activity.getString(R.string.account_not_exit), Toast.LENGTH_SHORT).show();
				if (activity.loginLayout != null)
					activity.loginLayout.setVisibility(View.GONE);
				break;
			}
			case 7: {
				activity.dismissProgressDialog();
				Toast.makeText(activity, activity.getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
				if (activity.loginLayout != null)
					activity.loginLayout.setVisibility(View.GONE);
				break;
			}
			case 8: {
				activity.loginPending = false;
				activity.userChoiceAdapter.replaceItems(activity.validUsers);
				activity.userChoiceDialog.show();
				activity.dismissProgressDialog();
				break;
			}
			// Auto-login with several users reuses the userId saved in the default preferences;
			// when it matches a valid user, the handler logs in as that user without showing the
			// chooser.
			case 9: {
				activity.loginPending = false;
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
				String latestUserId = sharedPreferences.getString("userId", "");
				// If a saved id matches none of validUsers, the loop ends and nothing more happens
				// here; with no saved id, the chooser opens instead.
				if (!TextUtils.isEmpty(latestUserId)) {
					for (CodeLabel cl : (List<CodeLabel>) activity.validUsers) {
						if (cl.getCode().equals(latestUserId)) {
							LoginActivity.loginAsUser(activity, cl);
							break;
						}
					}
				} else {
					activity.userChoiceAdapter.replaceItems(activity.validUsers);
					activity.userChoiceDialog.show();
					activity.dismissProgressDialog();
				}
				break;
			}
			// Code 10 shows the chooser as code 8 does, but sets loginPending to true.
			case 10: {
				activity.loginPending = true;
				activity.userChoiceAdapter.replaceItems(activity.validUsers);
				activity.userChoiceDialog.show();
				activity.dismissProgressDialog();
				break;
			}

			// ServerLookupTask sends code 12 after it stores the new server name with
			// MyApplication.setAppTag, and this case displays that name.
			case 12: {
				activity.serverText.setText(MyApplication.getAppTag());
				break;
			}
			default:
				break;
		}
	}
}
