/*
 * Robolectric tests that drive the login flow end to end against a stub server: splash to login
 * screen, input checks, online and offline login, choosing between identities, logins from saved
 * credentials, server lookup, language switching and push messages. Most tests build
 * LoginActivity, type into its fields, tap a button, then wait for a started activity, toast or
 * dialog through TestSupport helpers. They then check the AssignmentSession singleton, the default
 * SharedPreferences and the app database. Because those stores outlive a single test, the same
 * TestSupport.clearSession call runs before and after each test.
 */
package com.lornero.xmf.xmfp100;

import static com.lornero.xmf.xmfp100.TestSupport.waitForStarted;
import static com.lornero.xmf.xmfp100.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.AttachmentFile;
import com.lornero.xmf.xmfp100.model.Subject;
import com.lornero.xmf.xmfp100.model.Textbook;
import com.lornero.xmf.xmfp100.ui.LoginActivity;
import com.lornero.xmf.xmfp100.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The returned server is kept so later tests can read its port and the push client ids it
        // has recorded.
        server = TestSupport.useStubServer();
        TestSupport.clearSession();
        TestSupport.pauseBetweenTaps();
    }

    @After
    public void tearDown() {
        TestSupport.clearSession();
    }

    /**
     * Builds a fresh LoginActivity through its full lifecycle, fills both fields and taps login,
     * returning the activity so callers can wait on the activity it starts.
     */
    private LoginActivity typeAndLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.al_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.al_et_password)).setText(password);
        login.findViewById(R.id.al_btn_login).performClick();
        return login;
    }

    @Test
    public void splashOpensLoginScreen() {
        assertNotNull(MyApplication.getDbHelper());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper's clock by two seconds so work the splash schedules in
        // that window runs before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        TestSupport.show(login);
        assertNotNull(login.findViewById(R.id.al_btn_login));
        // The server label reads "stub", the name under which the stub server is set up.
        assertEquals("stub", ((TextView) login.findViewById(R.id.tv_al_server)).getText().toString());
    }

    @Test
    public void emptyFieldIsRefused() {
        typeAndLogin("zhangsan", "");
        // Compared against the string resource rather than literal text, so the check holds
        // whatever locale the host uses.
        assertEquals(app.getString(R.string.account_or_password_is_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineLoginStoresSessionAndOpensMain() throws Exception {
        LoginActivity login = typeAndLogin("zhangsan", "123456");
        Intent main = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        TestSupport.show(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        AssignmentSession session = AssignmentSession.getInstance();
        assertEquals("1001", session.getCountText());
        assertTrue(session.isSubmitted());
        assertEquals("zhangsan", PreferenceManager.getDefaultSharedPreferences(app).getString("defaultAccount", ""));
        assertEquals("1001", PreferenceManager.getDefaultSharedPreferences(app).getString("userId", ""));
        assertEquals("zhangsan", MyApplication.getDbHelper().findLoginInfo("1001").getAccount());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        typeAndLogin("zhangsan", "wrong");
        // Polled instead of asserted at once, unlike the empty-field case, because this toast
        // depends on the stub server's reply to the login.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.password_not_match).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void severalIdentitiesAreChosenFrom() throws Exception {
        // The account "lisi" maps to more than one identity on the stub server, so a chooser
        // dialog appears instead of an immediate switch to the main screen.
        final LoginActivity login = typeAndLogin("lisi", "654321");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdvuc_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second of the two entries, and the session then reports "1003", so
        // that row carries user id 1003.
        shadowOf(list).performItemClick(1);
        waitForStarted(login);
        assertEquals("1003", AssignmentSession.getInstance().getCountText());
    }

    @Test
    public void offlineLoginUsesStoredLoginInfo() throws Exception {
        // An online login first stores the login info and creates the user's rows that the offline
        // pass reads back.
        waitForStarted(typeAndLogin("zhangsan", "123456"));
        // Opens the app's own "xmfp100" database file by name, and inserts under user id "1001" so
        // the later offline login for zhangsan finds these rows.
        SQLiteDatabase db = app.openOrCreateDatabase("xmfp100", 0, null);
        db.execSQL("INSERT INTO subject (userId, subjectId) VALUES (?, ?)", new Object[] {"1001", "7"});
        db.execSQL("INSERT INTO textbook (userId, textbookId) VALUES (?, ?)", new Object[] {"1001", "8"});
        db.execSQL("INSERT INTO chapter (userId, chapterId) VALUES (?, ?)", new Object[] {"1001", "9"});
        db.close();
        // Resets the session, switches the network off and repeats the setUp pause before the
        // second login, so the login must be served from stored data alone.
        TestSupport.clearSession();
        TestSupport.setOnline(false);
        TestSupport.pauseBetweenTaps();
        LoginActivity login = typeAndLogin("zhangsan", "123456");
        Intent main = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1001", AssignmentSession.getInstance().getCountText());
        assertTrue(AssignmentSession.getInstance().isLoaded());
        // Each stored list comes back from its own table.
        assertEquals("7", ((Subject) AssignmentSession.getInstance().getPhotos().get(0)).getSubjectId());
        assertEquals("8", ((Textbook) AssignmentSession.getInstance().getComments().get(0)).getTextbookId());
        // The chapter row's id "9" surfaces as the title of the first attachment in the loaded
        // session.
        assertEquals("9", ((AttachmentFile) AssignmentSession.getInstance().getPictures().get(0)).getTitle());
    }

    @Test
    public void savedCredentialsLogInAutomatically() throws Exception {
        // commit() writes synchronously, so account, password and user id are stored before the
        // activity is built on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("defaultAccount", "lisi")
                .putString("defaultPassword", "654321").putString("userId", "1002").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForStarted(login);
        assertEquals("1002", AssignmentSession.getInstance().getCountText());
    }

    @Test
    public void backgroundTasksLogInAgainFromSavedCredentials() throws Exception {
        // The activity is set up first and its instance is discarded; autoLogin is then called
        // with no stored credentials and must report failure.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(AssignmentSync.autoLogin(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("defaultAccount", "zhangsan")
                .putString("defaultPassword", "123456").commit();
        // With only account and password saved, autoLogin succeeds and fills the session; the user
        // id comes back non-empty although no "userId" preference was written.
        assertTrue(AssignmentSync.autoLogin(app));
        assertEquals("1001", AssignmentSession.getInstance().getCountText());
        assertFalse(AssignmentSession.getInstance().getUserId().isEmpty());
    }

    @Test
    public void serverLookupSavesTheUrl() throws Exception {
        TestSupport.useFixedHosts();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_al_server).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("yx100");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "yx100".equals(((TextView) login.findViewById(R.id.tv_al_server)).getText().toString());
            }
        });
        // The looked-up URL must point at the stub server on loopback with its actual port.
        assertEquals("http://127.0.0.1:" + server.getPort(), ImageUtils.getStringPreference(app, "server_url"));
    }

    @Test
    public void languageToggleSwitchesLocale() {
        // The host starts in English; 中文 turns every text from resources Chinese, on this screen and the next.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_al_language).performClick();
        // After one tap appMode is 1 and the stored "language" preference is 1, and the toggle
        // restarts LoginActivity through an intent.
        assertEquals(1, MyApplication.appMode);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("language", 0));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity chinese = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        chinese.findViewById(R.id.al_btn_login).performClick();
        // An empty login on the restarted screen gives the toast text in Chinese, and the main
        // screen's homework button follows.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("作业", ((TextView) main.findViewById(R.id.am_btn_homework)).getText().toString());
        // A second tap on the Chinese screen moves appMode to 2, and the application's resources
        // give English text again.
        chinese.findViewById(R.id.btn_al_language).performClick();
        assertEquals(2, MyApplication.appMode);
        assertEquals("Homework", app.getString(R.string.homework));
    }

    @Test
    public void pushBindsClientIdAndShowsMessages() throws Exception {
        waitForStarted(typeAndLogin("zhangsan", "123456"));
        // Initializing push after a login lets the stub server record a client id against user id
        // "1001", which the wait below polls for.
        PushManager.getInstance().initialize(app);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.getPushClient("1001") != null;
            }
        });
        // Builds the broadcast the push SDK listens for: action prefix plus package name, limited
        // to this package, with action code 10001 and the payload as bytes.
        Intent message = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", "作业已布置".getBytes()).putExtra("taskid", "t1")
                .putExtra("messageid", "m1");
        app.sendBroadcast(message);
        // Drains the main looper so the broadcast receiver has run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = false;
        // Every entry under the tag is scanned, and any one match sets the flag, since other log
        // lines may come before or after it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetuiSdkDemo")) {
            shown |= item.msg.equals("Got Payload:作业已布置");
        }
        assertTrue(shown);
    }
}
