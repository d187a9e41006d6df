/*
 * Lets the user enter a mobile number, ask for a verification code, then submit the number and
 * code, with each request run on a new background thread. doBtnAction checks the input on the UI
 * thread before requestVerificationCode starts a SendBindCodeTask or submitBind starts a
 * CheckBindCodeTask, each built with this activity. Countdown state lives in package-private
 * fields that startCountdown sets up and stopCountdown tears down; onDestroy calls stopCountdown.
 * The AssignmentSession singleton is written to the instance state under "UserInfo" and copied
 * back in onCreate.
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

import java.util.Timer;
import java.util.TimerTask;

public class BindCellPhoneActivity extends Activity {

	/**
	 * Package-private, like sending and the countdown fields, so other classes in this package
	 * that are handed this activity can read and set them.
	 */
	EditText etPhone, etCode;
	Button btnGetCode;
	private Button btnOk;
	
	String tempText;
	
	Handler handler = new BindCellPhoneHandler(this);
	/**
	 * Blocks a second code request: doBtnAction sets it before validating and clears it again on
	 * each validation failure.
	 */
	Boolean sending = false;
	
	Timer countdownTimer;
	TimerTask countdownTask;
	int countdown;
	
	/**
	 * Each call starts a brand-new thread; synchronized only serialises the starting, not the task
	 * itself.
	 */
	private synchronized void requestVerificationCode() {
		(new Thread(new SendBindCodeTask(this))).start();
	}
	
	// Restarts the 60 second countdown, ticking once per second
	void startCountdown() {
		countdown = 60;
		// A cancelled Timer can never schedule again, so the old one is dropped and a fresh one is
		// built; cancelling first also keeps two timers from driving the same countdown.
		if(countdownTimer!=null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownTimer = new Timer();
		if(countdownTask!=null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		countdownTask = new BindCodeCountdownTask(this);
		// With zero delay the first tick runs at once, and later ticks follow every 1000 ms on the
		// Timer's own thread, not the UI thread.
		countdownTimer.schedule(countdownTask, 0L, 1000L);
	}
	
	private synchronized void submitBind() {
		(new Thread(new CheckBindCodeTask(this))).start();
	}
	
	final void stopCountdown() {
		if(countdownTimer!=null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if(countdownTask!=null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}
	
	public void doBtnAction(View v) {
		switch(v.getId()) {
		case R.id.abcp_ll_back:
			onBackPressed();
			break;
			
		case R.id.abcp_btn_get_yzm:
			if(ImageUtils.isRapidClick()) return;
			
			if(!sending) {
				sending = true;
				
				String userName = etPhone.getText().toString().trim();
				// An empty number posts message 2 and an invalid one posts message 3; sending is
				// cleared first so the user can tap again.
				if(TextUtils.isEmpty(userName)) {
					sending = false;
					handler.sendEmptyMessage(2);
					break;
				}
				if(!ImageUtils.isMobileNumber(userName)) {
					sending = false;
					handler.sendEmptyMessage(3);
					break;
				}
				
				requestVerificationCode();
			}
			break;
			
		case R.id.abcp_btn_ok:
			if(ImageUtils.isRapidClick()) return;
			
			// Unlike the code button, this path ignores sending and reports only the first failed
			// check, as a toast.
			String userName = etPhone.getText().toString().trim();
			String vCode = etCode.getText().toString().trim();
			
			if(TextUtils.isEmpty(userName)) {
				ImageUtils.showToast(this, getString(R.string.mobile_number_empty));
				break;
			}
			
			if(!ImageUtils.isMobileNumber(userName)) {
				ImageUtils.showToast(this, getString(R.string.enter_right_number));
				break;
			}
			
			if(TextUtils.isEmpty(vCode)) {
				ImageUtils.showToast(this, getString(R.string.verification_code_empty));
				break;
			}
			
			submitBind();
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);
		
		if(savedInstanceState != null) {// Restore value of members from saved state
			// Values are copied into the existing singleton rather than replacing it, so other
			// holders of that instance see the restored data.
			AssignmentSession savedData = (AssignmentSession)(savedInstanceState.getSerializable("UserInfo"));
			if(savedData!=null) AssignmentSession.getInstance().copyFrom(savedData);
		}
		
		setContentView(R.layout.activity_bind_cell_phone);
		
		etPhone = (EditText)findViewById(R.id.abcp_et_phone_num);
		etCode = (EditText)findViewById(R.id.abcp_et_yzm);
		btnGetCode = (Button)findViewById(R.id.abcp_btn_get_yzm);
		btnOk = (Button)findViewById(R.id.abcp_btn_ok);
		
		tempText = "";
		
		sending = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopCountdown();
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
