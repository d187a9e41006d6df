/*
 * Loads the student's phone numbers and related details on a background thread, stores them in
 * fields of PersonalInfomationActivity and signals progress through the activity's handler. It
 * needs a network and a successful AssignmentSync.autoLogin, then posts the session token and
 * reads the JSON reply. isInfoLoaded ends true only when errorCode is 0 and parsing completes;
 * every other path sets it false. Message 9 refreshes the phone line as soon as cellPhone is
 * known, and 11 follows once the optional fields are copied.
 */
package com.lornero.xmf.xmfp100.ui;

import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加载个人信息。
 */
final class PersonalInfoLoader implements Runnable {
    final PersonalInfomationActivity activity;

    PersonalInfoLoader(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a network no request is made, and 7 reports the network error.
        if (!ImageUtils.isNetworkAvailable(activity)) {
            activity.isInfoLoaded = false;
            activity.handler.sendEmptyMessage(7);
        } else {
            try {
                // A false result from autoLogin sends 5; an exception from it is handled like any
                // other failure and sends 10.
                if (AssignmentSync.autoLogin(activity)) {
                    // The token comes from the session field that AccountLoginTask fills through
                    // setUserId.
                    String tokenId = (AssignmentSession.getInstance()
                            .getUserId());
                    String studentInfoUrl = MyApplication.getServerUrl()
                            + "/n_cloudmate/mobile/StudentInfo.action?getCellPhoneAndRelatedInfo";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tokenId", tokenId);
                    String studentInfoStr = ImageUtils.postForm(studentInfoUrl,
                            params);
                    Log.i("--8008--", studentInfoStr);
                    JSONObject studentInfoObj = new JSONObject(studentInfoStr);
                    int errorCode = studentInfoObj.getInt("errorCode");
                    switch (errorCode) {
                    case 0:
                        // isInfoLoaded is set before cellPhone is read; if that key is missing,
                        // getString throws and the catch sets the flag back to false.
                        activity.isInfoLoaded = true;
                        String cellPhone = studentInfoObj.getString("cellPhone");
                        // Both branches store the value and only isCellPhoneBound differs, so an
                        // empty string still replaces any earlier number.
                        if (TextUtils.isEmpty(cellPhone)) {
                            activity.isCellPhoneBound = false;
                            activity.cellPhone = cellPhone;
                        } else {
                            activity.isCellPhoneBound = true;
                            activity.cellPhone = cellPhone;
                        }
                        // 9 is sent before the optional fields below are read; its handler uses
                        // only cellPhone and isCellPhoneBound, which are already set.
                        activity.handler.sendEmptyMessage(9);
                        // Each optional key is copied only when present, so an absent key leaves
                        // that field's earlier value. The reply's short names map as fFatherPhone
                        // to fatherFatherPhone and mMotherPhone to motherMotherPhone, and likewise
                        // for the other two grandparent keys, while other maps to otherPhone.
                        if (studentInfoObj.has("mainPhone")) {
                            activity.mainPhone = studentInfoObj
                                    .getString("mainPhone");
                        }
                        if (studentInfoObj.has("birthDay")) {
                            activity.birthDay = studentInfoObj.getString("birthDay");
                        }
                        if (studentInfoObj.has("fatherPhone")) {
                            activity.fatherPhone = studentInfoObj
                                    .getString("fatherPhone");
                        }
                        if (studentInfoObj.has("motherPhone")) {
                            activity.motherPhone = studentInfoObj
                                    .getString("motherPhone");
                        }
                        if (studentInfoObj.has("fFatherPhone")) {
                            activity.fatherFatherPhone = studentInfoObj
                                    .getString("fFatherPhone");
                        }
                        if (studentInfoObj.has("fMotherPhone")) {
                            activity.fatherMotherPhone = studentInfoObj
                                    .getString("fMotherPhone");
                        }
                        if (studentInfoObj.has("mFatherPhone")) {
                            activity.motherFatherPhone = studentInfoObj
                                    .getString("mFatherPhone");
                        }
                        if (studentInfoObj.has("mMotherPhone")) {
                            activity.motherMotherPhone = studentInfoObj
                                    .getString("mMotherPhone");
                        }
                        if (studentInfoObj.has("other")) {
                            activity.otherPhone = studentInfoObj.getString("other");
                        }
                        activity.handler.sendEmptyMessage(11);
                        break;
                    case 10005:
                        // 被挤下线
                        activity.isInfoLoaded = false;
                        activity.handler.sendEmptyMessage(8);
                        break;
                    // Any error code other than 0 and 10005 sends 10.
                    default:
                        activity.isInfoLoaded = false;
                        activity.handler.sendEmptyMessage(10);
                        break;
                    }
                } else {
                    activity.isInfoLoaded = false;
                    activity.handler.sendEmptyMessage(5);
                }
            } catch (Exception e) {
                // JSON, network and login exceptions all end with 10.
                activity.isInfoLoaded = false;
                activity.handler.sendEmptyMessage(10);
                e.printStackTrace();
            }
        }

    }
}
