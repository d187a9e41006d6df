/*
 * Binds a card number to a chosen role. The user picks one of seven role codes in a dialog, enters
 * a card number and taps OK. After the checks pass, message 6 goes to the activity's
 * UserBindCardHandler and BindCardRunnable runs on a new thread with the card id and role. Static
 * helpers show, dismiss and select through an activity reference. The AssignmentSession singleton
 * is saved and restored across recreation.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.ui.adapter.RoleChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserBindCardActivity extends Activity {

	private EditText cardNumberEdit;
	TextView roleText;

	// 选择层
	Dialog roleDialog;
	private RoleChoiceAdapter roleAdapter;
	List roles;
	String selectedRole;

	ProgressDialog progressDialog;
	Handler handler = new UserBindCardHandler(this);

	final void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	static void dismissProgressDialog(UserBindCardActivity activity) {
		ProgressDialog dialog = activity.progressDialog;
		if (dialog != null && dialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * Creates the dialog on first use. It shows it only when it is not already showing and the
	 * activity is not finishing, so no dialog is attached to a window that is going away.
	 */
	static void showProgressDialog(UserBindCardActivity activity, String message) {
		if (activity.progressDialog == null) {
			activity.initProgressDialog();
		}
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.setMessage(message);
			activity.progressDialog.show();
		}
	}

	private synchronized void bindCard(String cardId, String role) {
		new Thread(new BindCardRunnable(this, cardId, role)).start();
	}

	// 记录选中的角色并关闭选择框
	static void selectRole(UserBindCardActivity activity, String role) {
		// selectedRole keeps the code itself, while the text view shows the name
		// ImageUtils.getRelationName gives for that code.
		activity.selectedRole = role;
		activity.roleText.setText(ImageUtils.getRelationName(role));
		activity.roleDialog.dismiss();
	}

	public void doBtnAction(View v) {
		switch (v.getId()) {

		case R.id.ll_back:

			// 返回
			onBackPressed();
			break;

		// 选择角色
		case R.id.ll_choose_juese:

			// The adapter receives the current selection each time before the dialog opens.
			roleAdapter.replaceItems(roles, this.selectedRole);
			roleDialog.show();
			break;

		case R.id.btn_ok:
			// Checks run in order: a role first, then a non-empty card number, then an int parse.
			if (TextUtils.isEmpty(selectedRole)) {
				ImageUtils.showToast(UserBindCardActivity.this, "请先选择角色");
				return;
			}

			String cardNumber = cardNumberEdit.getText().toString().trim();
			if (TextUtils.isEmpty(cardNumber)) {
				ImageUtils.showToast(UserBindCardActivity.this, "请输入卡号");
				return;
			}
			int nn = 0;
			Boolean er = true;
			try {
				// parseInt accepts only a number in int range, so "12ab" or "3000000000" is
				// rejected. Leading zeros are lost, e.g. "00123" is sent as "123".
				nn = Integer.parseInt(cardNumber);
			} catch (NumberFormatException e) {
				er = false;
			}
			if (!er) {
				ImageUtils.showToast(UserBindCardActivity.this, "请输入正确的卡号");
				return;
			}

			// 显示等待层
			handler.sendEmptyMessage(6);

			bindCard(String.valueOf(nn), selectedRole);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageUtils.lockScreenOrientation(this);
		// 恢复资料
		if (savedInstanceState != null) {
			AssignmentSession ass = (AssignmentSession) savedInstanceState.getSerializable("UserInfo");
			if (ass != null) {
				AssignmentSession.getInstance().copyFrom(ass);
			}
		}

		setContentView(R.layout.activity_user_bind_card);

		// Role codes "1" to "7". The display text comes from ImageUtils.getRelationName.
		roles = new ArrayList<>();
		roles.add("1");
		roles.add("2");
		roles.add("3");
		roles.add("4");
		roles.add("5");
		roles.add("6");
		roles.add("7");

		roleText = (TextView) this.findViewById(R.id.tv_now_choosed_juese);
		cardNumberEdit = (EditText) this.findViewById(R.id.et_kahao);

		// inflate一个角色选择框
		LayoutInflater inflater = LayoutInflater.from(this);
		View root = inflater.inflate(R.layout.view_dialog_role_choice, null);
		ListView li = (ListView) root.findViewById(R.id.lv_vdrc_role);
		roleAdapter = new RoleChoiceAdapter(this, roles, selectedRole);
		li.setAdapter(roleAdapter);
		li.setOnItemClickListener(new UserBindCardItemClickListener(this));

		roleDialog = new Dialog(this, R.style.dialog);
		roleDialog.setContentView(root);
		Window dialogWindow = roleDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The dialog width is 70% of the screen's short side, e.g. 1080 px gives 756 px.
		lp.width = (int) (MyApplication.screenShortSide * 0.7);
		dialogWindow.setGravity(Gravity.CENTER);

		// Created up front, so showProgressDialog normally finds the dialog ready.
		initProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps the chooser's window from outliving the activity.
		if (roleDialog != null) {
			roleDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Saved for the restore step at the start of onCreate.
		outState.putSerializable("UserInfo", AssignmentSession.getInstance());

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

}
