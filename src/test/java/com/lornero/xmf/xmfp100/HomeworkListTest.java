/*
 * Drives the homework screen end to end under Robolectric: each test logs in against the stub
 * server, taps the home screen's homework button and builds HomeActivity from the intent that tap
 * recorded. Rows are found by their tag, a key built from assignment, user and class ids, after
 * waitUntil polls the list into laying them out. Downloads go through a row's buttons and are then
 * checked in the DaoManager tables and on disk. The offline cases flip TestSupport.setOnline
 * between screens so the activity reads the database instead of the server.
 */
package com.lornero.xmf.xmfp100;

import static com.lornero.xmf.xmfp100.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.dao.DaoManager;
import com.lornero.xmf.xmfp100.model.AnswerRecord;
import com.lornero.xmf.xmfp100.model.AttachmentItem;
import com.lornero.xmf.xmfp100.ui.AnswerActivity;
import com.lornero.xmf.xmfp100.ui.HomeActivity;
import com.lornero.xmf.xmfp100.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/** The homework list (HomeActivity) and downloading an assignment from its row, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkListTest {
    // Row keys: assignmentId + userId + classId (AssignmentAdapter.getItem).
    private static final String CHINESE = "50011001301";
    /**
     * These keys follow the same layout as CHINESE, which splits into assignment 5001, user 1001
     * and class 301, so they hold assignments 5002 and 5003; the download tests pass those same
     * ids to findAssignment.
     */
    private static final String NOTICE = "50021001301";
    private static final String MATHS = "50031001301";

    private Application app;
    /**
     * The home screen returned by login; openHome taps its button, so every test relies on setUp
     * having run.
     */
    private MainActivity main;

    /**
     * Points the app at the stub server before the session is cleared and the login is made, so
     * the login request and every later call go to the stub; storage is set up before any screen
     * opens.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.useStubServer();
        TestSupport.clearSession();
        TestSupport.pauseBetweenTaps();
        TestSupport.useStorageCard();
        main = TestSupport.login("zhangsan", "123456");
    }

    /**
     * Clears the session again so a token from this test cannot carry into the next.
     */
    @After
    public void tearDown() {
        TestSupport.clearSession();
    }

    /**
     * Robolectric does not start the activity a click asks for, it only records the intent; this
     * takes that intent, checks its target and builds HomeActivity through create, start and
     * resume with it. Each call consumes one recorded intent, so calling it twice in a test builds
     * two separate home screens.
     */
    private HomeActivity openHome() {
        main.findViewById(R.id.am_btn_homework).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    private static ListView list(HomeActivity home) {
        // The pull-to-refresh widget wraps a plain ListView; the inner one holds the adapter and
        // the header and footer views that the row counts subtract.
        return ((PullToRefreshListView) home.findViewById(R.id.ah_pull_refresh_list_assignment)).getRefreshableView();
    }

    /** The row showing the assignment with that key, once the list has it. */
    private static View waitForRow(HomeActivity home, final String key) throws Exception {
        final ListView list = list(home);
        // A one-slot array lets the anonymous Callable hand the found row back, since it can only
        // capture final locals.
        final View[] row = new View[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Robolectric runs no real layout pass, so the shadow builds the row views from
                // the adapter on each poll; without this, findViewWithTag would keep returning
                // null even after the data arrived.
                shadowOf(list).populateItems();
                row[0] = list.findViewWithTag(key);
                return row[0] != null;
            }
        });
        return row[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Counts how many of the given views are visible; for example 4 of the five hua icons on the
     * MATHS row.
     */
    private static int countShown(View parent, int... ids) {
        int n = 0;
        for (int id : ids) {
            n += shown(parent, id) ? 1 : 0;
        }
        return n;
    }

    private static void waitUntilShown(final View parent, final int id) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(parent, id);
            }
        });
    }

    /** A finger drags the list down from the top and lets go. */
    private static void pullDown(View view) {
        // All events share one down time t, and each move's event time is t plus its y, so the
        // finger goes from y 10 to 600 in 10-pixel steps and lifts at t + 700.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /**
     * Requires the download button to be visible first, then waits until the open button replaces
     * it and checks that the progress view is gone, so a return means the download finished.
     */
    private void downloadRow(HomeActivity home, String key) throws Exception {
        View row = waitForRow(home, key);
        assertTrue(shown(row, R.id.vila_ib_download));
        row.findViewById(R.id.vila_ib_download).performClick();
        waitUntilShown(row, R.id.vila_ib_open);
        assertFalse(shown(row, R.id.vila_cp_download));
    }

    @Test
    public void onlineListShowsTheServersAssignments() throws Exception {
        HomeActivity home = openHome();
        View chinese = waitForRow(home, CHINESE);
        // The adapter count includes the pull-to-refresh header and footer, so both are subtracted
        // to leave the three assignments the stub serves.
        assertEquals(3, list(home).getAdapter().getCount() - list(home).getHeaderViewsCount()
                - list(home).getFooterViewsCount());
        assertEquals("语文作业：看图写话", text(chinese, R.id.vila_tv_name));
        assertEquals("NEW", text(chinese, R.id.vila_tv_status));
        assertTrue(shown(chinese, R.id.vila_ib_zuoye_icon));
        assertTrue(text(chinese, R.id.vila_tv_finishTime).startsWith(app.getString(R.string.end)));
        View notice = waitForRow(home, NOTICE);
        assertTrue(shown(notice, R.id.vila_ib_guangbo_icon));
        View maths = waitForRow(home, MATHS);
        assertEquals(app.getString(R.string.sendback), text(maths, R.id.vila_tv_status));
        assertEquals(4, countShown(maths, R.id.vila_ib_hua1, R.id.vila_ib_hua2, R.id.vila_ib_hua3, R.id.vila_ib_hua4,
                R.id.vila_ib_hua5));
        // The empty-list message stays hidden when the server returned rows.
        assertFalse(shown(home.getWindow().getDecorView(), R.id.ah_ll_show_msg2));
    }

    @Test
    public void offlineWithNothingStoredShowsEmptyMessageAndPullLoadsOnline() throws Exception {
        // Offline before any download in this test, so the screen finds no stored assignment and
        // shows the second message bar.
        TestSupport.setOnline(false);
        HomeActivity home = openHome();
        View screen = home.getWindow().getDecorView();
        waitUntilShown(screen, R.id.ah_ll_show_msg2);
        assertEquals(app.getString(R.string.be_logout_msg2), text(screen, R.id.ah_tv_show_msg2));
        // Back online, a pull on the list reloads from the server; the CHINESE row appearing and
        // the message hiding show the refresh went through the network.
        TestSupport.setOnline(true);
        pullDown(home.findViewById(R.id.ah_pull_refresh_list_assignment));
        waitForRow(home, CHINESE);
        assertFalse(shown(screen, R.id.ah_ll_show_msg2));
    }

    @Test
    public void offlineListComesFromTheDatabase() throws Exception {
        // The first home screen downloads CHINESE, so the database holds exactly one assignment
        // before the second screen opens offline.
        downloadRow(openHome(), CHINESE);
        TestSupport.setOnline(false);
        HomeActivity home = openHome();
        View chinese = waitForRow(home, CHINESE);
        assertEquals(1, list(home).getAdapter().getCount() - list(home).getHeaderViewsCount()
                - list(home).getFooterViewsCount());
        // The stored row offers open rather than download, since it was downloaded above.
        assertTrue(shown(chinese, R.id.vila_ib_open));
    }

    @Test
    public void loginElsewhereShowsReloginBar() throws Exception {
        // The same account logs in on another device: the stub then refuses the old token (10005).
        CloudApi.login("zhangsan", "123456");
        HomeActivity home = openHome();
        View screen = home.getWindow().getDecorView();
        waitUntilShown(screen, R.id.ah_ll_show_msg);
        assertEquals(app.getString(R.string.be_logout_msg1), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.be_logout_msg1), text(screen, R.id.ah_tv_show_msg));
        home.findViewById(R.id.ah_ll_show_msg).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default passed is true, so the check fails both when the extra is missing and when
        // it is true.
        assertFalse(login.getBooleanExtra("loginFlag", true));
        // Tapping the bar hands over to LoginActivity and finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void downloadImportsQuestionsAndOpens() throws Exception {
        HomeActivity home = openHome();
        downloadRow(home, CHINESE);
        DaoManager db = MyApplication.getDbHelper();
        // Downloading moves the status to 1; opening it further down moves it to 2.
        assertEquals("1", db.findAssignment("5001", "1001", "301").getStatusId());
        assertEquals(2, db.findQuestions("5001", "1001").size());
        List resources = db.findResources("50011", "5001", "1001");
        assertEquals(1, resources.size());
        // The resource's original file and the assignment's html page must both exist on disk
        // after the download.
        assertTrue(new File(ImageUtils.getOriginalFilePath((AttachmentItem) resources.get(0))).isFile());
        assertTrue(new File(ImageUtils.getOriginalDir("1001", "5001"), "5001/50011/50011.html").isFile());

        // Called again before the open tap, as setUp did before the first tap.
        TestSupport.pauseBetweenTaps();
        waitForRow(home, CHINESE).findViewById(R.id.vila_ib_open).performClick();
        Intent answer = shadowOf(home).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("5001", answer.getStringExtra("assignmentId"));
        assertEquals("301", answer.getStringExtra("classId"));
        // The defaults differ from the expected values, so a missing extra fails the check: mode 0
        // and answerTime -1 must be sent.
        assertEquals(0, answer.getIntExtra("mode", -1));
        assertEquals(-1, answer.getIntExtra("answerTime", 0));
        assertEquals("2", db.findAssignment("5001", "1001", "301").getStatusId());
    }

    @Test
    public void sentBackAssignmentDownloadsWithItsAnswers() throws Exception {
        downloadRow(openHome(), MATHS);
        DaoManager db = MyApplication.getDbHelper();
        // A sent-back assignment is stored with status 9, and its download also brings the answer
        // items and score.
        assertEquals("9", db.findAssignment("5003", "1001", "301").getStatusId());
        assertEquals(2, db.findQuestions("5003", "1001").size());
        List items = db.findAnswerItems("50031", "5003", "1001");
        assertEquals(2, items.size());
        // The second answer item carries isPiGai 1 and the answer a score of 5, both as served by
        // the stub.
        assertEquals("1", ((AnswerRecord) items.get(1)).getIsPiGai());
        assertEquals("5", db.findAnswer("50031", "5003", "1001").getStudentScore());
    }
}
