/*
 * Drives the account screens under Robolectric the way a user would: log in, open the profile,
 * edit it, change the password and the phone number, manage pick-up cards, and use settings for
 * logout, update checks and clearing data. Helpers tap views, read text and wait for results that
 * arrive later, such as toasts and list counts. Each test starts from a cleared session against
 * the StubServer set up by TestSupport, and clears the session again afterwards. Most screens are
 * built from the intent the previous screen started, so navigation itself is checked too.
 */
package com.lornero.xmf.xmfp100;

import static com.lornero.xmf.xmfp100.TestSupport.pauseBetweenTaps;
import static com.lornero.xmf.xmfp100.TestSupport.waitForStarted;
import static com.lornero.xmf.xmfp100.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.model.Assignment;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.KeyValue;
import com.lornero.xmf.xmfp100.ui.BindCellPhoneActivity;
import com.lornero.xmf.xmfp100.ui.ChangePwdActivity;
import com.lornero.xmf.xmfp100.ui.CropImageActivity;
import com.lornero.xmf.xmfp100.ui.EditPersonalInfoActivity;
import com.lornero.xmf.xmfp100.ui.HomeActivity;
import com.lornero.xmf.xmfp100.ui.LoginActivity;
import com.lornero.xmf.xmfp100.ui.ManageJSkActivity;
import com.lornero.xmf.xmfp100.ui.PersonalInfomationActivity;
import com.lornero.xmf.xmfp100.ui.UserBindCardActivity;
import com.lornero.xmf.xmfp100.ui.UserUpdateCardActivity;
import com.lornero.xmf.xmfp100.ui.ChangeCellPhoneStep1Activity;
import com.lornero.xmf.xmfp100.ui.settings.ClearDataActivity;
import com.lornero.xmf.xmfp100.ui.settings.SettingsPrefActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Application used to read string resources and the default shared preferences.
     */
    private Application app;
    /**
     * Server handle, used to read the check codes it issued for phone numbers.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is chosen before the session is cleared and before any login, so every
        // request the test makes goes to it.
        server = TestSupport.useStubServer();
        TestSupport.clearSession();
        pauseBetweenTaps();
    }

    @After
    public void tearDown() {
        // Clearing again after each test keeps a logged-in session from carrying over into the
        // next test.
        TestSupport.clearSession();
    }

    // ---- helpers: drive the app as a user does ----

    private MainActivity login() throws Exception {
        // The assertions below expect this account's data: user id 1001 and main phone
        // 13800000001.
        return TestSupport.login("zhangsan", "123456");
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Checks that the started intent names the expected activity before building it, so a
        // wrong navigation fails here instead of launching another screen; setup runs the activity
        // through create, start and resume.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private PersonalInfomationActivity openProfile(MainActivity main) throws Exception {
        main.findViewById(R.id.am_btn_personal_info).performClick();
        PersonalInfomationActivity profile = open(PersonalInfomationActivity.class,
                shadowOf(main).getNextStartedActivity()).get();
        // Profile fields fill in after the activity is set up, so the helper waits for the main
        // phone before returning; reads made right after setup could see empty text.
        waitForText(profile, R.id.api_tv_mainPhone, "13800000001");
        return profile;
    }

    private SettingsPrefActivity openSettings(MainActivity main) throws Exception {
        // Settings sit behind the homework screen: main screen, then HomeActivity, then its
        // settings item.
        tap(main, R.id.am_btn_homework);
        HomeActivity home = open(HomeActivity.class, shadowOf(main).getNextStartedActivity()).get();
        tap(home, R.id.ah_ll_setting);
        return open(SettingsPrefActivity.class, shadowOf(home).getNextStartedActivity()).get();
    }

    private void clickPreference(SettingsPrefActivity settings, String key) throws Exception {
        pauseBetweenTaps();
        ListView list = settings.getListView();
        // Searches by key rather than by position, so the order of the preferences does not
        // matter; every adapter item must be a Preference or the cast throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Getting here means no preference has that key, which fails the test.
        throw new AssertionError("no preference " + key);
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) throws Exception {
        pauseBetweenTaps();
        // The toast is reset before each tap, so waitForToast matches only a toast raised by this
        // tap and not an equal one left from an earlier step.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    private static void waitForToast(final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void waitForCards(final ManageJSkActivity manage, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Counts adapter rows, which include rows that have not been drawn yet.
                return ((ListView) manage.findViewById(R.id.lv_user_card_list)).getAdapter().getCount() == count;
            }
        });
    }

    private static void chooseRole(Activity activity, int position) throws Exception {
        tap(activity, R.id.ll_choose_juese);
        // The role list is read from the latest dialog, so this works only while the dialog opened
        // by the tap is the newest one.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdrc_role)).performItemClick(position);
    }

    private String postChangePwd(String oldPwd, String newPwd) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenId", AssignmentSession.getInstance().getUserId());
        params.put("oldPwd", oldPwd);
        params.put("newPwd1", newPwd);
        params.put("newPwd2", newPwd);
        // Posts the change-password form straight to the server, outside any screen; the tokenId
        // is the session's user id, and both new-password fields carry the same value.
        return ImageUtils.postForm(MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?changePwd&", params);
    }

    // ---- profile and a new portrait ----

    @Test
    public void profileShowsInfoAndUploadsCroppedPortrait() throws Exception {
        PersonalInfomationActivity profile = openProfile(login());
        assertEquals("张小明", text(profile, R.id.api_tv_name));
        assertEquals("13900000012", text(profile, R.id.api_tv_motherPhone));

        tap(profile, R.id.api_iv_head);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // Request codes are pinned here: 3 for picking a picture, then 256 for cropping, and 257
        // is the crop screen's result code.
        assertEquals(3, pick.requestCode);
        File picture = new File(app.getCacheDir(), "album.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A real 120x90 PNG is written, so the returned file URI points to something that can be
        // decoded.
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(256, crop.requestCode);
        assertEquals(picture.getPath(), crop.intent.getStringExtra("restorePath"));
        CropImageActivity cropper = open(CropImageActivity.class, crop.intent).get();
        cropper.findViewById(R.id.confirm_camera).performClick();
        assertEquals(257, shadowOf(cropper).getResultCode());
        // Confirming the crop must leave a non-empty file at StoragePaths.cropPicPath.
        assertTrue(new File(StoragePaths.cropPicPath).length() > 0);

        shadowOf(profile).receiveResult(crop.intent, 257, shadowOf(cropper).getResultIntent());
        waitForToast(app.getString(R.string.upload_succeed));
        // The uploaded portrait's URL is read through getEndTime; it must contain user 1001's
        // portrait path and equal the URL saved in that user's login record.
        String url = AssignmentSession.getInstance().getEndTime();
        assertTrue(url, url.contains("/files/portrait/1001_"));
        assertEquals(url, MyApplication.getDbHelper().findLoginInfo("1001").getPortraitUrl());
    }

    @Test
    public void profileOfflineShowsNetworkError() throws Exception {
        MainActivity main = login();
        // Going offline after login but before the profile loads makes its request fail, so no
        // field is awaited, only the network_error toast.
        TestSupport.setOnline(false);
        main.findViewById(R.id.am_btn_personal_info).performClick();
        open(PersonalInfomationActivity.class, shadowOf(main).getNextStartedActivity());
        waitForToast(app.getString(R.string.network_error));
    }

    // ---- edit the profile ----

    @Test
    public void editSavesChangedFieldsWithBirthdayPicker() throws Exception {
        MainActivity main = login();
        PersonalInfomationActivity profile = openProfile(main);
        tap(profile, R.id.wrap_ll_bianji);
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        EditPersonalInfoActivity edit = open(EditPersonalInfoActivity.class, editIntent).get();
        assertEquals("13900000011", text(edit, R.id.ab_et_fatherPhone));

        edit.findViewById(R.id.ab_et_birthDay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so (2018, 0, 2) shows as 2018-01-02.
        picker.updateDate(2018, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(edit, R.id.ab_et_birthDay, "2018-01-02");
        type(edit, R.id.ab_et_fatherPhone, "13900000099");
        tap(edit, R.id.ab_ll_save);
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());

        // Reopening the profile reads the saved values back, so the edit must have reached the
        // server and not only the edit screen.
        PersonalInfomationActivity again = openProfile(main);
        waitForText(again, R.id.api_tv_fatherPhone, "13900000099");
        assertEquals("2018-01-02", text(again, R.id.api_tv_birthDay));
    }

    @Test
    public void editRefusesNoChangeBadPhoneAndOffline() throws Exception {
        PersonalInfomationActivity profile = openProfile(login());
        tap(profile, R.id.wrap_ll_bianji);
        EditPersonalInfoActivity edit = open(EditPersonalInfoActivity.class,
                shadowOf(profile).getNextStartedActivity()).get();
        // Three refusals follow in order: saving an unchanged form, saving a five-digit phone
        // number, and saving while offline.
        tap(edit, R.id.ab_ll_save);
        waitForToast("没有改动，不需要保存！");
        type(edit, R.id.ab_et_motherPhone, "12345");
        tap(edit, R.id.ab_ll_save);
        waitForToast("请输入正确的手机号码");
        assertFalse(edit.isFinishing());

        type(edit, R.id.ab_et_motherPhone, "13900000098");
        TestSupport.setOnline(false);
        tap(edit, R.id.ab_ll_save);
        waitForToast("无网络连接！");
        // When offline, the save leaves no dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- change the password ----

    @Test
    public void changePasswordSavesItForAutoLogin() throws Exception {
        SettingsPrefActivity settings = openSettings(login());
        clickPreference(settings, "change_pwd");
        ChangePwdActivity change = open(ChangePwdActivity.class, shadowOf(settings).getNextStartedActivity()).get();
        type(change, R.id.abcp_et_old_pwd, "123456");
        type(change, R.id.abcp_et_new_pwd1, "abc789");
        type(change, R.id.abcp_et_new_pwd2, "abc789");
        // The finally block sets the password back to 123456 even when an assertion fails, so
        // later logins with the original password still work.
        try {
            tap(change, R.id.abcp_btn_ok);
            waitForToast(app.getString(R.string.update_success));
            assertTrue(change.isFinishing());
            // The new password is stored under defaultPassword for automatic login.
            assertEquals("abc789", PreferenceManager.getDefaultSharedPreferences(app).getString("defaultPassword", ""));
        } finally {
            postChangePwd("abc789", "123456");
        }
    }

    @Test
    public void changePasswordShowsWrongOldAndDifferingNew() throws Exception {
        login();
        // Opened directly after login, with no intent.
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.abcp_et_old_pwd, "nope");
        type(change, R.id.abcp_et_new_pwd1, "abc789");
        type(change, R.id.abcp_et_new_pwd2, "abc789");
        tap(change, R.id.abcp_btn_ok);
        waitForToast(app.getString(R.string.original_password_error));
        type(change, R.id.abcp_et_old_pwd, "123456");
        // Only the repeat field changes, so the two new passwords now differ (abc789 against
        // abc780) while the old one is right.
        type(change, R.id.abcp_et_new_pwd2, "abc780");
        tap(change, R.id.abcp_btn_ok);
        waitForToast(app.getString(R.string.typed_password_differ));
        assertFalse(change.isFinishing());
    }

    // ---- change and bind the phone number ----

    @Test
    public void changeCellPhoneChecksOldNumberThenBindsNew() throws Exception {
        MainActivity main = login();
        PersonalInfomationActivity profile = openProfile(main);
        tap(profile, R.id.api_rl_phone_num);
        Intent step1Intent = shadowOf(profile).getNextStartedActivity();
        // The profile passes its current number in the cellPhone extra.
        assertEquals("13800000001", step1Intent.getStringExtra("cellPhone"));
        ActivityController<ChangeCellPhoneStep1Activity> step1 = open(ChangeCellPhoneStep1Activity.class, step1Intent);
        tap(step1.get(), R.id.abcp_btn_get_yzm);
        waitForToast(app.getString(R.string.code_had_send));
        final Button codeButton = (Button) step1.get().findViewById(R.id.abcp_btn_get_yzm);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A label such as "59s" (a 5, one digit, then s) together with a disabled button
                // shows that the countdown began; once the count drops below 50 the pattern no
                // longer matches.
                return codeButton.getText().toString().matches("5\\ds") && !codeButton.isEnabled();
            }
        });
        // The code typed is the one the server issued for that number.
        type(step1.get(), R.id.abcp_et_yzm, server.getCheckCode("13800000001"));
        tap(step1.get(), R.id.abcp_btn_ok);
        ActivityController<BindCellPhoneActivity> bind = open(BindCellPhoneActivity.class, waitForStarted(step1.get()));
        // Step one is destroyed once the bind screen is up.
        step1.destroy();

        type(bind.get(), R.id.abcp_et_phone_num, "13800000009");
        tap(bind.get(), R.id.abcp_btn_get_yzm);
        waitForToast(app.getString(R.string.code_had_send));
        type(bind.get(), R.id.abcp_et_yzm, server.getCheckCode("13800000009"));
        tap(bind.get(), R.id.abcp_btn_ok);
        waitForToast(app.getString(R.string.linked_succed));
        assertTrue(bind.get().isFinishing());
        bind.destroy();
        // A fresh profile must show the newly bound number.
        waitForText(openProfile(main), R.id.api_tv_phone_num, "13800000009");
    }

    @Test
    public void bindCellPhoneRefusesEmptyNumber() throws Exception {
        // Built straight from its class, with no logged-in session, because setUp cleared it.
        BindCellPhoneActivity bind = Robolectric.buildActivity(BindCellPhoneActivity.class).setup().get();
        type(bind, R.id.abcp_et_yzm, "123456");
        tap(bind, R.id.abcp_btn_ok);
        // The empty-number toast is checked right after the tap with no wait, so this refusal
        // happens at once on the tap.
        assertEquals(app.getString(R.string.mobile_number_empty), ShadowToast.getTextOfLatestToast());
        tap(bind, R.id.abcp_btn_get_yzm);
        waitForToast(app.getString(R.string.mobile_number_empty));
        // The code button stays enabled because no countdown started.
        assertTrue(((Button) bind.findViewById(R.id.abcp_btn_get_yzm)).isEnabled());
    }

    // ---- pick-up cards ----

    @Test
    public void pickUpCardsAreListedBoundChangedAndUnbound() throws Exception {
        SettingsPrefActivity settings = openSettings(login());
        clickPreference(settings, "jiesongka");
        ActivityController<ManageJSkActivity> manage = open(ManageJSkActivity.class,
                shadowOf(settings).getNextStartedActivity());
        // The account starts with two cards.
        waitForCards(manage.get(), 2);
        assertEquals("张小明", text(manage.get(), R.id.tv_name));

        tap(manage.get(), R.id.ll_bottomBar);
        UserBindCardActivity bind = open(UserBindCardActivity.class, shadowOf(manage.get()).getNextStartedActivity()).get();
        // Row 2 of the role list is the role whose code is "3"; the label shows its relation name.
        chooseRole(bind, 2);
        assertEquals(ImageUtils.getRelationName("3"), text(bind, R.id.tv_now_choosed_juese));
        type(bind, R.id.et_kahao, "5550001");
        tap(bind, R.id.btn_ok);
        waitForToast("绑定成功");
        // Pausing and resuming is what reloads the card list; the test relies on onResume fetching
        // it again.
        manage.pause().resume();
        waitForCards(manage.get(), 3);

        ListView list = (ListView) manage.get().findViewById(R.id.lv_user_card_list);
        // A card's name is its card number, and its value is its role code.
        KeyValue card = (KeyValue) list.getAdapter().getItem(2);
        assertEquals("5550001", card.getName());
        // The row is built with getView, so its modify button can be clicked without the list
        // having drawn it.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_modify).performClick();
        Intent updateIntent = shadowOf(manage.get()).getNextStartedActivity();
        // The modify intent carries the card's role code, here "3".
        assertEquals("3", updateIntent.getStringExtra("role"));
        UserUpdateCardActivity update = open(UserUpdateCardActivity.class, updateIntent).get();
        chooseRole(update, 0);
        tap(update, R.id.btn_ok);
        waitForToast("修改成功");
        manage.pause().resume();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // After role row 0 is chosen, the card at position 2 must carry role code "1".
                return "1".equals(((KeyValue) ((ListView) manage.get().findViewById(R.id.lv_user_card_list))
                        .getAdapter().getItem(2)).getValue());
            }
        });

        // The earlier list reference still names the card list, so the third card's row is built
        // again from the reloaded adapter.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_modify).performClick();
        UserUpdateCardActivity unbind = open(UserUpdateCardActivity.class, shadowOf(manage.get()).getNextStartedActivity()).get();
        tap(unbind, R.id.btn_unbind);
        // Unbinding shows a confirmation dialog, and its positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("解绑成功");
        manage.pause().resume();
        waitForCards(manage.get(), 2);
    }

    // ---- settings ----

    @Test
    public void logoutClearsPasswordAndOpensLogin() throws Exception {
        MainActivity main = login();
        // A saved password is put in first, so that clearing it can be seen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("defaultPassword", "123456").commit();
        SettingsPrefActivity settings = openSettings(main);
        clickPreference(settings, "logout");
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Passing null as the default shows that logout keeps the key and stores an empty string
        // rather than removing it.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("defaultPassword", null));
        assertFalse(AssignmentSession.getInstance().isSubmitted());
    }

    @Test
    public void updateCheckDownloadsApkThatTheInstallerCheckRejects() throws Exception {
        TestSupport.useFixedHosts();
        SettingsPrefActivity settings = openSettings(login());
        clickPreference(settings, "checkupdate");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        final AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("新增资源库搜索"));
        // The apk is deleted before confirming, so a non-empty file afterwards shows that this run
        // downloaded it.
        new File(StoragePaths.apkPath).delete();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The newest dialog differing from the offer and no longer showing means the
                // progress dialog appeared and was dismissed.
                return ShadowAlertDialog.getLatestAlertDialog() != offer && !ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The dismissed dialog's view is the progress bar, and it must have reached 100.
        assertEquals(100, ((ProgressBar) shadowOf(progress).getView()).getProgress());
        assertTrue(new File(StoragePaths.apkPath).length() > 0);
        // The stub's apk is not this package signed like it, so no installer opens.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void clearDataKeepsThePastWeek() throws Exception {
        MainActivity main = login();
        // Seconds since the epoch, the unit the assign times are stored in; old1 is set 30 days
        // (2592000 s) back and new1 one day (86400 s) back.
        long now = System.currentTimeMillis() / 1000L;
        File oldCache = new File(ImageUtils.getCacheFilePath("1001"), "old1");
        File newCache = new File(ImageUtils.getCacheFilePath("1001"), "new1");
        for (String[] row : new String[][] {{"old1", String.valueOf(now - 30 * 86400)}, {"new1", String.valueOf(now - 86400)}}) {
            Assignment assignment = new Assignment();
            assignment.setAssignmentId(row[0]);
            assignment.setUserId("1001");
            assignment.setClassId("301");
            assignment.setAssignTime(row[1]);
            MyApplication.getDbHelper().insertAssignment(assignment);
        }
        // Each assignment gets a cache folder, so the clearing can be checked on disk as well.
        assertTrue(oldCache.mkdirs() && newCache.mkdirs());
        SettingsPrefActivity settings = openSettings(main);
        clickPreference(settings, "clear_data");
        // The settings screen finishes as soon as the clear-data screen is requested.
        assertTrue(settings.isFinishing());
        final ClearDataActivity clear = open(ClearDataActivity.class, shadowOf(settings).getNextStartedActivity()).get();
        ((RadioButton) clear.findViewById(R.id.rb_acd_reservePastWeek)).setChecked(true);
        // With "keep past week" chosen, only old1 goes: its row and its cache folder are removed,
        // while new1 keeps both.
        clear.findViewById(R.id.btn_acd_confirm).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return clear.isFinishing();
            }
        });
        List assignments = MyApplication.getDbHelper().listAssignments("1001");
        assertEquals(1, assignments.size());
        assertEquals("new1", ((Assignment) assignments.get(0)).getAssignmentId());
        assertFalse(oldCache.exists());
        assertTrue(newCache.exists());
    }
}
