/*
 * Lets the user submit a password change: doBtnAction reads the old, new and repeated new
 * password, stops at the first empty one with a toast, and otherwise starts a ChangePwdTask built
 * with this activity on a new thread. A ChangePwdHandler is also built with this activity. The
 * AssignmentSession singleton is saved under "UserInfo" and copied back in onCreate.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

public class ChangePwdActivity extends Activity {
	
	private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
	private Button btnOk;
	
	/**
	 * Package-private and overwritten on each OK tap before the thread starts, so they hold the
	 * trimmed values from that tap.
	 */
	String oldPwd = "";
	String newPwd = "";
	String confirmPwd = "";
	
	Handler handler = new ChangePwdHandler(this);
	
	private synchronized void submitChangePwd() {
		(new Thread(new ChangePwdTask(this))).start();
	}
	
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.abcp_ll_back:
			onBackPressed();
			break;

		case R.id.abcp_btn_ok:
			if(ImageUtils.isRapidClick()) return;
			
			oldPwd = oldPwdEdit.getText().toString().trim();
			newPwd = newPwdEdit.getText().toString().trim();
			confirmPwd = confirmPwdEdit.getText().toString().trim();
			
			// Only emptiness is checked here, in the order old, new, confirm; leading and trailing
			// spaces are trimmed first, so a field of only spaces counts as empty.
			if(TextUtils.isEmpty(oldPwd)) {
				ImageUtils.showToast(this, getString(R.string.enter_old_password));
				break;
			}
			if(TextUtils.isEmpty(newPwd)) {
				ImageUtils.showToast(this, getString(R.string.enter_new_password));
				break;
			}
			if(TextUtils.isEmpty(confirmPwd)) {
				ImageUtils.showToast(this, getString(R.string.enter_new_password_again));
				break;
			}
			
			submitChangePwd();
			
			break;
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);
		
		if(savedInstanceState != null) {// Restore value of members from saved state
			// Restored values are copied into the live singleton, not swapped in.
			AssignmentSession savedData = (AssignmentSession)(savedInstanceState.getSerializable("UserInfo"));
			if(savedData!=null) AssignmentSession.getInstance().copyFrom(savedData);
		}
		
		setContentView(R.layout.activity_change_pwd);
	
		oldPwdEdit = (EditText)findViewById(R.id.abcp_et_old_pwd);
		newPwdEdit = (EditText)findViewById(R.id.abcp_et_new_pwd1);
		confirmPwdEdit = (EditText)findViewById(R.id.abcp_et_new_pwd2);
		btnOk = (Button)findViewById(R.id.abcp_btn_ok);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("UserInfo", AssignmentSession.getInstance());
		super.onSaveInstanceState(outState);
	}
	
}
