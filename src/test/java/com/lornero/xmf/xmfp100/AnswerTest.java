package com.lornero.xmf.xmfp100;

import static com.lornero.xmf.xmfp100.TestSupport.waitForStarted;
import static com.lornero.xmf.xmfp100.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Answering an assignment (AnswerActivity and its thread), opened from the homework list, against a fresh stub server. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
    private Application app;
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A server of its own: submitting changes the server's state, which other test classes read.
        server = StubServer.start(0);
        ImageUtils.saveStringPreference(app, "server_name", "stub");
        ImageUtils.saveStringPreference(app, "server_url", "http://127.0.0.1:" + server.getPort());
        TestSupport.clearSession();
        TestSupport.pauseBetweenTaps();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.al_et_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.al_et_password)).setText("123456");
        login.findViewById(R.id.al_btn_login).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStarted(login)).setup().get();
        main.findViewById(R.id.am_btn_homework).performClick();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.clearSession();
        server.stop();
    }

    /** Downloads the assignment from its row in the homework list, taps open and starts the answer screen it asks for. */
    private AnswerActivity open(String assignmentId) throws Exception {
        final ListView list = ((PullToRefreshListView) home.findViewById(R.id.ah_pull_refresh_list_assignment)).getRefreshableView();
        final String key = assignmentId + "1001301";
        final View[] row = new View[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(list).populateItems();
                row[0] = list.findViewWithTag(key);
                return row[0] != null && (row[0].findViewById(R.id.vila_ib_open).getVisibility() == View.VISIBLE
                        || row[0].findViewById(R.id.vila_ib_download).getVisibility() == View.VISIBLE);
            }
        });
        if (row[0].findViewById(R.id.vila_ib_download).getVisibility() == View.VISIBLE) {
            row[0].findViewById(R.id.vila_ib_download).performClick();
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return row[0].findViewById(R.id.vila_ib_open).getVisibility() == View.VISIBLE;
                }
            });
            TestSupport.pauseBetweenTaps();
        }
        row[0].findViewById(R.id.vila_ib_open).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsQuestionAndAttachments() throws Exception {
        AnswerActivity answer = open("5001");
        View root = answer.getWindow().getDecorView();
        assertEquals("语文作业：看图写话", text(root, R.id.aa_tv_name));
        assertEquals(app.getString(R.string.processing), text(root, R.id.aa_tv_status));
        ListView attachments = (ListView) root.findViewById(R.id.aa_lv_fujian);
        assertEquals(1, attachments.getAdapter().getCount());
        assertEquals(app.getString(R.string.attachment_info1) + 1 + app.getString(R.string.attachment_info2),
                text(root, R.id.aa_fj_num));
        shadowOf(attachments).performItemClick(0);
        Intent view = shadowOf(answer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("5001/50011/1.png"));
    }
}
