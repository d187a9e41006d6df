/*
 * Screen for changing a bound card. It takes cardId and role from the intent, shows the role's
 * name and the card number, and lets the user pick a role from a dialog listing codes "1" to "7".
 * The confirm button checks that a role is chosen and that the number parses as an int. It then
 * sends message 6 to the handler and starts UpdateCardRunnable on a new thread. The unbind button
 * asks for confirmation through UserUpdateCardDialogClickListener. The AssignmentSession singleton
 * is saved into, and restored from, the instance-state bundle.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class UserUpdateCardActivity extends Activity {
    /**
     * Receives message 6 before binding starts and message 16 before updateCard starts.
     */
    Handler handler = new UserUpdateCardHandler(this);
    private String cardId;
    String initialRole;
    TextView roleText;
    EditText cardNumberEdit;
    /**
     * Created in onCreate, and again by showProgressDialog if it is still null.
     */
    ProgressDialog progressDialog;
    /**
     * Role codes offered in the role dialog. The list is filled only when both intent extras are
     * present.
     */
    List roles;
    /**
     * Role currently picked. It starts as initialRole and changes in selectRole.
     */
    String role;
    private RoleChoiceAdapter roleAdapter;
    Dialog roleDialog;

    /**
     * Builds a spinner that the user cannot cancel. Each call replaces the earlier dialog
     * instance.
     */
    final void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The message is set only when the dialog is not already up and the activity is not finishing.
     * A dialog already showing keeps its old text.
     */
    void showProgressDialog(String message) {
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * 绑定卡号
     */
    private synchronized void bindCard(String number, String role) {
        // Each call starts a new thread. synchronized covers only the thread start, not the work
        // the thread does.
        new Thread(new UpdateCardRunnable(this, number, role)).start();
    }

    /**
     * Called with the tapped role code. It stores the code, shows its name through getRelationName
     * and closes the role dialog.
     */
    void selectRole(String selectedRole) {
        role = selectedRole;
        roleText.setText(ImageUtils.getRelationName(selectedRole));
        roleDialog.dismiss();
    }

    final synchronized void updateCard(String cardId, String role) {
        // Starts UnbindCardTask on a new thread with the given card id and role.
        new Thread(new UnbindCardTask(this, cardId, role)).start();
    }

    // 校验卡号后以初始角色提交
    void unbindCard() {
        // Checks run in order: a role must be chosen, then the number must be non-empty, then it
        // must parse as an int. Each failure shows a toast and stops.
        if (TextUtils.isEmpty(role)) {
            ImageUtils.showToast(this, "请先选择角色");
            return;
        }
        String kahao = cardNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(kahao)) {
            ImageUtils.showToast(this, "请输入卡号");
            return;
        }
        Boolean f = true;
        int kh = 0;
        try {
            // parseInt drops leading zeros and keeps a sign: "00123" is sent as "123" and "-5" as
            // "-5". Letters, or values outside the int range such as "3000000000", are rejected.
            kh = Integer.parseInt(kahao);
        } catch (NumberFormatException exception) {
            f = false;
        }
        if (!f) {
            ImageUtils.showToast(this, "请输入正确的卡号");
            return;
        }
        // Message 16 is sent before the thread starts. The card goes out with initialRole, not the
        // role picked in the dialog.
        handler.sendEmptyMessage(16);
        updateCard(String.valueOf(kh), initialRole);
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_choose_juese:
                // The adapter is refilled with the current choice each time, before the dialog
                // opens.
                roleAdapter.replaceItems(roles, role);
                roleDialog.show();
                break;
            case R.id.btn_ok:
                if (TextUtils.isEmpty(role)) {
                    ImageUtils.showToast(this, "请先选择角色");
                    return;
                }
                String kahao = cardNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(kahao)) {
                    ImageUtils.showToast(this, "请输入卡号");
                    return;
                }
                Boolean f = true;
                int kh = 0;
                try {
                    // Same parsing as in unbindCard, so "007" is sent as "7".
                    kh = Integer.parseInt(kahao);
                } catch (NumberFormatException exception) {
                    f = false;
                }
                if (!f) {
                    ImageUtils.showToast(this, "请输入正确的卡号");
                    return;
                }
                // Message 6 is sent before bindCard starts its thread, and the card goes out with
                // the role picked in the dialog.
                handler.sendEmptyMessage(6);
                bindCard(String.valueOf(kh), role);
                break;
            case R.id.btn_unbind:

                new AlertDialog.Builder(this)
                        .setTitle("提示").setMessage("您确定要解除绑定吗？").setPositiveButton("确定", new UserUpdateCardDialogClickListener(this)).setNegativeButton("取消", null)
                        .show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtils.lockScreenOrientation(this);
        // Copies the session saved by onSaveInstanceState under "UserInfo" back into the
        // AssignmentSession singleton.
        if (savedInstanceState != null) {
            AssignmentSession user = (AssignmentSession) savedInstanceState.getSerializable("UserInfo");
            if (user != null) {
                AssignmentSession.getInstance().copyFrom(user);
            }
        }
        setContentView(R.layout.activity_user_update_card);
        Intent intent = getIntent();
        cardId = intent.getStringExtra("cardId");
        initialRole = intent.getStringExtra("role");
        // Both extras must be non-empty, otherwise finish() is requested.
        if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(initialRole)) {
            finish();
        } else {
            role = initialRole;

            roles = new ArrayList();
            roles.add("1");
            roles.add("2");
            roles.add("3");
            roles.add("4");
            roles.add("5");
            roles.add("6");
            roles.add("7");
        }
        roleText = (TextView) findViewById(R.id.tv_now_choosed_juese);
        cardNumberEdit = (EditText) findViewById(R.id.et_kahao);
        roleText.setText(ImageUtils.getRelationName(role));
        cardNumberEdit.setText(cardId);
        View roleview = LayoutInflater.from(this).inflate(R.layout.view_dialog_role_choice, null);
        ListView roleList = (ListView) roleview.findViewById(R.id.lv_vdrc_role);
        roleAdapter = new RoleChoiceAdapter(this, roles, role);
        roleList.setAdapter(roleAdapter);
        roleList.setOnItemClickListener(new UserUpdateCardItemClickListener(this));
        roleDialog = new Dialog(this, R.style.dialog);
        roleDialog.setContentView(roleview);
        final Window roleWindow = roleDialog.getWindow();
        WindowManager.LayoutParams lp2 = roleWindow.getAttributes();
        // The dialog width is 70 % of MyApplication.screenShortSide, cast down to an int. For
        // example, 720 gives 504.
        lp2.width = (int) (0.7 * MyApplication.screenShortSide);
        roleWindow.setGravity(Gravity.CENTER);
        // Builds the progress dialog up front, so showProgressDialog normally finds it ready.
        initProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (roleDialog != null) roleDialog.dismiss();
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the session singleton under "UserInfo", the key onCreate reads back.
        outState.putSerializable("UserInfo", AssignmentSession.getInstance());
        super.onSaveInstanceState(outState);
    }

}
