/*
 * Finishes signing in as one chosen account on a background thread and reports each outcome to the
 * activity's handler as a message code. When activity.loginPending is false, it posts the account
 * code as userId to the server, checks errorCode and resultCode, and copies the returned token,
 * user id, name and portrait URLs into the AssignmentSession singleton. Otherwise it fills the
 * session from the account's own fields and the local database, and records is_online as false.
 * Both success paths call saveLoginInfo and then send 5. Other loaders read the token back through
 * getUserId and the user id through getCountText, so the setter pairing here must stay in step
 * with them.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.exception.ServerException;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.CodeLabel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选定账号后完成登录（在线时发起 chooseAccountCallback 请求，离线时读取本地数据）。
 */
final class AccountLoginTask implements Runnable {
    /**
     * The activity supplies the handler that receives every outcome code, the loginPending flag
     * that picks the branch, and saveLoginInfo.
     */
    final LoginActivity activity;
    /**
     * The account picked from the list; its code, label, note and description feed the request or
     * the session.
     */
    final CodeLabel account;

    AccountLoginTask(LoginActivity activity, CodeLabel account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void run() {

        // Message 1 is sent before any work, so the activity hears about the attempt even if the
        // request later throws.
        activity.handler.sendEmptyMessage(1);
        try {
            String chooseAccountCallbackStr = null;
            JSONObject jsonObj = null;
            // 在线：向服务器确认所选账号
            if (!activity.loginPending) {
                // The account code is sent as the userId form field.
                String userId = account.getCode();
                String chooseAccountCallbackUrl = MyApplication.getServerUrl()
                        + "/n_cloudmate/mobile/StudentLogin.action?chooseAccountCallback=";
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                chooseAccountCallbackStr = ImageUtils.postForm(
                        chooseAccountCallbackUrl, params);
                Log.i("login", "chooseAccountCallbackStr:"
                        + chooseAccountCallbackStr);

                // A reply that is not JSON, or that lacks errorCode, throws here and lands in the
                // generic catch, which sends 3.
                jsonObj = new JSONObject(chooseAccountCallbackStr);
                int errorCode = jsonObj.getInt("errorCode");
                Log.i("login", "errorCode:" + errorCode);
                // Any non-zero errorCode is turned into a ServerException so the catch below can
                // map it; for example 10003 becomes message 6 and 10004 becomes message 7.
                switch (errorCode) {
                case 0:
                    break;
                default:
                    throw new ServerException(errorCode);
                }
                // resultCode is read only after errorCode is 0; any value other than 1 sends 3
                // without touching the session.
                int resultCode = jsonObj.getInt("resultCode");
                if (resultCode == 1) {
                    // All five keys are read before anything is written, so a missing key makes
                    // getString throw while the session is still unchanged.
                    String ynjxTokenId = jsonObj.getString("tokenId");
                    String ynjxUserId = jsonObj.getString("userId");
                    String ynjxUserName = jsonObj.getString("userName");
                    String ynjxPortraitUrl = jsonObj.getString("portraitUrl");
                    String ynjxthumbPortraitUrl = jsonObj
                            .getString("thumbPortraitUrl");
                    // The server userId is stored via setCountText and the tokenId via setUserId.
                    // CardListLoader, PersonalInfoLoader and PortraitUploader read them back
                    // through getCountText and getUserId, and PortraitUploader later replaces the
                    // portrait URL through setEndTime.
                    AssignmentSession.getInstance().setCountText(ynjxUserId);
                    AssignmentSession.getInstance().setClassId(ynjxUserName);
                    AssignmentSession.getInstance().setUserId(ynjxTokenId);
                    AssignmentSession.getInstance().setEndTime(ynjxPortraitUrl);
                    AssignmentSession.getInstance().setTitle(
                            ynjxthumbPortraitUrl);
                    // reset is called after the five fields are set, and saveLoginInfo runs before
                    // message 5 is sent.
                    AssignmentSession.getInstance().reset();
                    activity.saveLoginInfo();
                    activity.handler.sendEmptyMessage(5);
                } else {
                    activity.handler.sendEmptyMessage(3);
                }
            } else {
                // 离线：从本地数据库恢复账号数据
                AssignmentSession.getInstance().setCountText(account.getCode());
                AssignmentSession.getInstance().setClassId(account.getLabel());
                AssignmentSession.getInstance().setEndTime(account.getNote());
                AssignmentSession.getInstance().setTitle(
                        account.getDescription());
                // The six collections are cleared before being refilled, so rows from an account
                // loaded earlier are not mixed in with this one's.
                AssignmentSession.getInstance().setLoaded(true);
                AssignmentSession.getInstance().getItems().clear();
                AssignmentSession.getInstance().getPhotos().clear();
                AssignmentSession.getInstance().getComments().clear();
                AssignmentSession.getInstance().getAnswers().clear();
                AssignmentSession.getInstance().getSections().clear();
                AssignmentSession.getInstance().getPictures().clear();
                // Each list query is keyed by the code just stored with setCountText, except the
                // class list below, which uses getCount.
                AssignmentSession
                        .getInstance()
                        .getItems()
                        .addAll(MyApplication
                                .getDbHelper()
                                .listAnswerDetails(
                                        AssignmentSession.getInstance()
                                                .getCountText()));
                AssignmentSession
                        .getInstance()
                        .getPhotos()
                        .addAll(MyApplication
                                .getDbHelper()
                                .listSubjects(
                                        AssignmentSession.getInstance()
                                                .getCountText()));
                AssignmentSession
                        .getInstance()
                        .getComments()
                        .addAll(MyApplication
                                .getDbHelper()
                                .listTextbooks(
                                        AssignmentSession.getInstance()
                                                .getCountText()));
                AssignmentSession
                        .getInstance()
                        .getAnswers()
                        .addAll(MyApplication
                                .getDbHelper()
                                .listUserClasses(
                                        AssignmentSession.getInstance()
                                                .getCount()));
                AssignmentSession
                        .getInstance()
                        .getSections()
                        .addAll(MyApplication
                                .getDbHelper()
                                .listSections(
                                        AssignmentSession.getInstance()
                                                .getCountText()));
                AssignmentSession
                        .getInstance()
                        .getPictures()
                        .addAll(MyApplication
                                .getDbHelper()
                                .listChapters(
                                        AssignmentSession.getInstance()
                                                .getCountText()));
                // is_online is written as false in the default shared preferences, and commit
                // writes it synchronously on this background thread before login continues.
                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(activity
                                .getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_online", false);
                editor.commit();
                activity.saveLoginInfo();
                activity.handler.sendEmptyMessage(5);
            }
        } catch (ServerException e) {
            // ServerException comes only from the errorCode check above: 10003 sends 6, 10004
            // sends 7 and any other code sends 3.
            if (e.getErrorCode() == 10003) {
                activity.handler.sendEmptyMessage(6);
            } else if (e.getErrorCode() == 10004) {
                activity.handler.sendEmptyMessage(7);
            } else {
                activity.handler.sendEmptyMessage(3);
            }
            e.printStackTrace();
        } catch (Exception e) {
            // Network, JSON and database failures all end here with message 3.
            activity.handler.sendEmptyMessage(3);
            e.printStackTrace();
        }
    }
}
