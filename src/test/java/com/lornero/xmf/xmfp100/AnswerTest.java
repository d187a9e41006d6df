/*
 * Runs the answer screen end to end under Robolectric: each test logs in, downloads an assignment
 * from the homework list, opens it and adds answer items as text, voice, photos, video or files.
 * Items are checked three ways: the rows the local database stores for question 50011, the files
 * under the answer folder, and the rows the chat adapter draws. Submitting is checked online,
 * where the server then lists the assignment with status 4, and offline, where the answers stay in
 * a local JSON file with status 3. Media players are captured as they are created, so audio
 * playback can be inspected.
 */
package com.lornero.xmf.xmfp100;

import static com.lornero.xmf.xmfp100.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.dao.DaoManager;
import com.lornero.xmf.xmfp100.model.AnswerRecord;
import com.lornero.xmf.xmfp100.model.Assignment;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.ui.AnswerActivity;
import com.lornero.xmf.xmfp100.ui.CameraActivity;
import com.lornero.xmf.xmfp100.ui.HomeActivity;
import com.lornero.xmf.xmfp100.ui.PhotoShowActivity;
import com.lornero.xmf.xmfp100.ui.RecorderVideoActivity;
import com.lornero.xmf.xmfp100.ui.VideoPlayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Answering an assignment (AnswerActivity and its thread), opened from the homework list, against a fresh stub server. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
    private Application app;
    private StubServer server;
    /**
     * Main screen from the login in setUp; every test navigates from it.
     */
    private MainActivity main;
    /**
     * Every media player created during a test, in creation order, filled by the create listener
     * set in setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A server of its own: submitting changes the server's state, which other test classes read.
        server = StubServer.start(0);
        // The server name and URL preferences point the app at this server; they are saved before
        // login so that the login request goes there too.
        ImageUtils.saveStringPreference(app, "server_name", "stub");
        // The port is whatever the started server reports.
        ImageUtils.saveStringPreference(app, "server_url", "http://127.0.0.1:" + server.getPort());
        TestSupport.clearSession();
        TestSupport.pauseBetweenTaps();
        // Every file plays for two seconds; the players are kept to see what plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TestSupport.useStorageCard();
        main = TestSupport.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        TestSupport.clearSession();
        // Stopped after each test, and setUp starts a new one, so every test begins from the
        // server's initial data.
        server.stop();
    }

    private HomeActivity openHome() {
        main.findViewById(R.id.am_btn_homework).performClick();
        // Builds the homework screen from the intent the main screen started.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The assignment's row in the homework list, once it shows its download or open button. */
    private static View listRow(HomeActivity home, String assignmentId) throws Exception {
        final ListView list = ((PullToRefreshListView) home.findViewById(R.id.ah_pull_refresh_list_assignment)).getRefreshableView();
        // Rows are tagged with the assignment id, user id and class id run together, so "5001"
        // becomes "50011001301".
        final String key = assignmentId + "1001301";
        // One-slot array, so that the anonymous Callable can hand the found row out.
        final View[] row = new View[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll asks the shadow list to create its item views, because nothing draws
                // them here; findViewWithTag then searches those rows.
                shadowOf(list).populateItems();
                row[0] = list.findViewWithTag(key);
                // The row counts as ready once either its open button or its download button is
                // visible.
                return row[0] != null && (row[0].findViewById(R.id.vila_ib_open).getVisibility() == View.VISIBLE
                        || row[0].findViewById(R.id.vila_ib_download).getVisibility() == View.VISIBLE);
            }
        });
        return row[0];
    }

    private static void download(final View row) throws Exception {
        row.findViewById(R.id.vila_ib_download).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The open button showing is the sign that the download finished.
                return row.findViewById(R.id.vila_ib_open).getVisibility() == View.VISIBLE;
            }
        });
        TestSupport.pauseBetweenTaps();
    }

    /** Taps the row's open button and starts the answer screen it asks for. */
    private static AnswerActivity tapOpen(HomeActivity home, View row) {
        row.findViewById(R.id.vila_ib_open).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The intent must target AnswerActivity before it is built.
        assertEquals(AnswerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
    }

    /** Downloads the assignment from the homework list and opens it. */
    private AnswerActivity open(String assignmentId) throws Exception {
        HomeActivity home = openHome();
        View row = listRow(home, assignmentId);
        download(row);
        return tapOpen(home, row);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The items stored for the first question of the Chinese assignment. */
    private static List<AnswerRecord> items() {
        // Stored items of question 50011 in assignment 5001 for user 1001, in the order the
        // database returns them.
        return MyApplication.getDbHelper().findAnswerItems("50011", "5001", "1001");
    }

    /** The answer folder the items' paths are relative to. */
    private static File answerDir() {
        // Items store paths such as 50011/1.cmaud relative to this folder.
        return new File(ImageUtils.getAnswerDir("1001", "5001"), "5001");
    }

    private static File writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        // javax.imageio writes a genuine 40x30 PNG from the JVM, so the file decodes when the app
        // reads it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static File writeText(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Taps a button of the answer screen that asks another app or screen for a result. */
    private static Intent tapForResult(AnswerActivity answer, int id) throws Exception {
        TestSupport.pauseBetweenTaps();
        answer.findViewById(id).performClick();
        // Returns the request intent, which is then passed back to receiveResult as the target of
        // the result.
        return shadowOf(answer).getNextStartedActivityForResult().intent;
    }

    private static void pickImage(AnswerActivity answer) throws Exception {
        Intent gallery = tapForResult(answer, R.id.aa_ib_chat_xiangce);
        // The gallery is asked with ACTION_GET_CONTENT; the picked file lives under DCIM on
        // external storage.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = writeImage(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png"));
        shadowOf(answer).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private static void pickFile(AnswerActivity answer, String name) throws Exception {
        Intent chooser = tapForResult(answer, R.id.aa_ib_chat_fujian);
        // The file chooser accepts any MIME type.
        assertEquals("*/*", chooser.getType());
        File doc = writeText(new File(Environment.getExternalStorageDirectory(), "Download/" + name), "my notes");
        shadowOf(answer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
    }

    /** Holds the hold-to-talk bar for the given time. */
    private static void holdToTalk(AnswerActivity answer, long millis) throws Exception {
        View talk = answer.findViewById(R.id.aa_ll_recording);
        // A long click starts recording and the sleep sets its length; an ACTION_UP at (10,10),
        // with down time and event time both now, ends it.
        talk.performLongClick();
        Thread.sleep(millis);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A row of the answer thread as the chat adapter draws it (position without the question header). */
    private static View row(AnswerActivity answer, int position) {
        ListView chat = (ListView) answer.findViewById(R.id.aa_lv_chatting_history);
        // The question sits in a header, so the wrapped adapter is used and position 0 is the
        // first answer item.
        ListAdapter adapter = ((HeaderViewListAdapter) chat.getAdapter()).getWrappedAdapter();
        return adapter.getView(position, null, chat);
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as dialogs and playback posted by
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openShowsQuestionAndAttachments() throws Exception {
        AnswerActivity answer = open("5001");
        View root = answer.getWindow().getDecorView();
        assertEquals("语文作业：看图写话", text(root, R.id.aa_tv_name));
        assertEquals(app.getString(R.string.processing), text(root, R.id.aa_tv_status));
        ListView attachments = (ListView) root.findViewById(R.id.aa_lv_fujian);
        assertEquals(1, attachments.getAdapter().getCount());
        // The count label joins attachment_info1, the number 1 and attachment_info2.
        assertEquals(app.getString(R.string.attachment_info1) + 1 + app.getString(R.string.attachment_info2),
                text(root, R.id.aa_fj_num));
        shadowOf(attachments).performItemClick(0);
        Intent view = shadowOf(answer).getNextStartedActivity();
        // Clicking the only attachment opens its downloaded file 5001/50011/1.png under the
        // original folder.
        TestSupport.assertOpensFile(view, new File(ImageUtils.getOriginalDir("1001", "5001"), "5001/50011/1.png"));
    }

    @Test
    public void textOver500CharactersIsSplitIntoItems() throws Exception {
        AnswerActivity answer = open("5001");
        StringBuilder text = new StringBuilder();
        // Sixty blocks of ten characters make 600 characters.
        for (int i = 0; i < 60; i++) {
            text.append("0123456789");
        }
        EditText input = (EditText) answer.findViewById(R.id.aa_et_sendmessage);
        input.setText(text);
        // The send button must be visible while the input holds text.
        assertEquals(View.VISIBLE, answer.findViewById(R.id.aa_btn_send_button).getVisibility());
        answer.findViewById(R.id.aa_btn_send_button).performClick();
        assertEquals("", input.getText().toString());
        List<AnswerRecord> items = items();
        // The 600 characters are split into a 500-character item and a 100-character item; the
        // second one is of type "1", and row 1 draws it.
        assertEquals(2, items.size());
        assertEquals(text.substring(0, 500), items.get(0).getAnswerItem());
        assertEquals(text.substring(500), items.get(1).getAnswerItem());
        assertEquals("1", items.get(1).getAnswerType());
        // Own text items are drawn on the right-side text button.
        assertEquals(text.substring(500), text(row(answer, 1), R.id.btn_right_text));
    }

    @Test
    public void heldVoiceBecomesAudioItem() throws Exception {
        AnswerActivity answer = open("5001");
        answer.findViewById(R.id.aa_ib_voice).performClick();
        assertEquals(View.VISIBLE, answer.findViewById(R.id.aa_ll_recording).getVisibility());
        // Held for 1300 ms, long enough to keep; the player reports two seconds for every file,
        // which shows as 00'02''.
        holdToTalk(answer, 1300);
        List<AnswerRecord> items = items();
        assertEquals(1, items.size());
        assertEquals("3", items.get(0).getAnswerType());
        // Type "3" is audio, saved as 1.cmaud under the question folder 50011.
        assertEquals("50011/1.cmaud", items.get(0).getAnswerItem());
        assertTrue(new File(answerDir(), "50011/1.cmaud").length() > 0);
        assertEquals("00'02''", text(row(answer, 0), R.id.tv_right_audio_time));
    }

    @Test
    public void tooShortVoiceIsDroppedWithToast() throws Exception {
        AnswerActivity answer = open("5001");
        answer.findViewById(R.id.aa_ib_voice).performClick();
        // The cut-off for keeping a recording lies between 700 ms, used here, and 1300 ms, used in
        // the test above.
        holdToTalk(answer, 700);
        assertEquals(app.getString(R.string.short_time), ShadowToast.getTextOfLatestToast());
        assertEquals(0, items().size());
        assertFalse(new File(answerDir(), "50011/1.cmaud").exists());
    }

    @Test
    public void photosFromCameraAndGalleryBecomeImageItems() throws Exception {
        AnswerActivity answer = open("5001");
        answer.findViewById(R.id.aa_ib_plus).performClick();
        // The plus button shows the more-choices panel before the camera is tapped.
        assertEquals(View.VISIBLE, answer.findViewById(R.id.aa_rl_moreChoose).getVisibility());
        Intent capture = tapForResult(answer, R.id.aa_ib_chat_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is given a content URI to write to, which is why the result below carries no
        // data.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The captured image is placed at cropPicPath, where the app looks for it once the capture
        // returns.
        writeImage(new File(StoragePaths.cropPicPath));
        shadowOf(answer).receiveResult(capture, Activity.RESULT_OK, null);
        // The capture result starts a preview screen for a result; confirming it finishes that
        // screen, and its result is passed to the answer screen.
        Intent preview = shadowOf(answer).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, preview).setup().get();
        assertNotNull(((ImageView) camera.findViewById(R.id.camera)).getDrawable());
        camera.findViewById(R.id.confirm_camera).performClick();
        assertTrue(camera.isFinishing());
        shadowOf(answer).receiveResult(preview, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        pickImage(answer);
        List<AnswerRecord> items = items();
        assertEquals(2, items.size());
        assertEquals("2", items.get(0).getAnswerType());
        assertEquals("50011/1.cmimg", items.get(0).getAnswerItem());
        // Image items are type "2" and are numbered in the order they are added: the camera photo
        // is 1.cmimg and the gallery pick is 2.cmimg.
        assertEquals("50011/2.cmimg", items.get(1).getAnswerItem());
        assertTrue(new File(answerDir(), "50011/2.cmimg").length() > 0);
    }

    @Test
    public void recordedVideoAndPickedFileBecomeItems() throws Exception {
        AnswerActivity answer = open("5001");
        Intent record = tapForResult(answer, R.id.aa_ib_chat_video);
        assertEquals(RecorderVideoActivity.class.getName(), record.getComponent().getClassName());
        RecorderVideoActivity recorder = Robolectric.buildActivity(RecorderVideoActivity.class, record).setup().get();
        // The first click starts recording and the second stops it; idling shows the dialog whose
        // positive button keeps the clip.
        recorder.findViewById(R.id.arv_btn_record).performClick();
        recorder.findViewById(R.id.arv_btn_record).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final RecorderVideoActivity finishing = recorder;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return finishing.isFinishing();
            }
        });
        // The recorder finishes with result code 5, the code the answer screen turns into a video
        // item, as the next test also shows.
        assertEquals(5, shadowOf(recorder).getResultCode());
        shadowOf(answer).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        pickFile(answer, "notes.txt");
        List<AnswerRecord> items = items();
        assertEquals(2, items.size());
        assertEquals("4", items.get(0).getAnswerType());
        assertEquals("50011/1.cmvid", items.get(0).getAnswerItem());
        assertEquals("5", items.get(1).getAnswerType());
        // Video items are type "4" and named 1.cmvid; a picked file is type "5" and keeps its own
        // name.
        assertEquals("50011/notes.txt", items.get(1).getAnswerItem());
        assertEquals("my notes", ImageUtils.readFileToString(new File(answerDir(), "50011/notes.txt").getPath()));
        assertEquals("notes.txt", text(row(answer, 1), R.id.btn_right_text));
    }

    @Test
    public void itemsOpenByTheirType() throws Exception {
        AnswerActivity answer = open("5001");
        pickImage(answer);
        pickFile(answer, "notes.txt");
        Intent record = tapForResult(answer, R.id.aa_ib_chat_video);
        // Code 5, with the request intent as the data, adds a video item without recording; it
        // becomes 3.cmvid.
        shadowOf(answer).receiveResult(record, 5, record);
        answer.findViewById(R.id.aa_ib_voice).performClick();
        holdToTalk(answer, 1300);
        // Four items, in order: 1 image, 2 file, 3 video, 4 audio.
        assertEquals(4, items().size());

        row(answer, 3).findViewById(R.id.fl_right_audio).performClick();
        idle();
        ShadowMediaPlayer playing = null;
        // The last player found in the started state is taken as the one playing the tapped clip,
        // 4.cmaud.
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                playing = player;
            }
        }
        assertEquals(DataSource.toDataSource(new File(answerDir(), "50011/4.cmaud").getPath()), playing.getDataSource());

        row(answer, 0).findViewById(R.id.iv_right_image).performClick();
        Intent photo = shadowOf(answer).getNextStartedActivity();
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, photo).setup().get();
        // PhotoShowActivity must load the picked picture into its camera view.
        assertNotNull(((ImageView) show.findViewById(R.id.camera)).getDrawable());

        row(answer, 1).findViewById(R.id.btn_right_text).performClick();
        Intent file = shadowOf(answer).getNextStartedActivity();
        // The file opens through a viewer intent whose type comes from the .txt name.
        assertEquals("text/plain", file.getType());
        TestSupport.assertOpensFile(file, new File(answerDir(), "50011/notes.txt"));

        row(answer, 2).findViewById(R.id.iv_right_image).performClick();
        idle();
        // After idling, the tap on the video row has started VideoPlayActivity with the file path
        // in the path extra.
        Intent video = shadowOf(answer).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(new File(answerDir(), "50011/3.cmvid"), new File(video.getStringExtra("path")));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
        player.findViewById(R.id.avp_video_pause).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.avp_video_play).getVisibility());
    }

    @Test
    public void ownItemIsDeletedOnLongPress() throws Exception {
        AnswerActivity answer = open("5001");
        ((EditText) answer.findViewById(R.id.aa_et_sendmessage)).setText("hello");
        answer.findViewById(R.id.aa_btn_send_button).performClick();
        pickImage(answer);
        assertTrue(new File(answerDir(), "50011/2.cmimg").exists());
        // Row 1 is the picture; a long press offers a menu whose first entry deletes both the item
        // and its file.
        row(answer, 1).findViewById(R.id.iv_right_image).performLongClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        List<AnswerRecord> items = items();
        assertEquals(1, items.size());
        assertEquals("hello", items.get(0).getAnswerItem());
        assertFalse(new File(answerDir(), "50011/2.cmimg").exists());
    }

    private void submit(AnswerActivity answer) {
        answer.findViewById(R.id.aa_btn_submit_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting first asks for confirmation, with the submit_warning text.
        assertEquals(app.getString(R.string.submit_warning), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirmation posted.
        idle();
    }

    @Test
    public void submitUploadsTheAnswerZip() throws Exception {
        final AnswerActivity answer = open("5001");
        ((EditText) answer.findViewById(R.id.aa_et_sendmessage)).setText("我的答案");
        answer.findViewById(R.id.aa_btn_send_button).performClick();
        pickFile(answer, "笔记.txt");
        submit(answer);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer.isFinishing();
            }
        });
        assertEquals(app.getString(R.string.submit_succeed), ShadowToast.getTextOfLatestToast());
        // Status "4" marks a submitted assignment; the offline test below gets "3" instead.
        assertEquals("4", MyApplication.getDbHelper().findAssignment("5001", "1001", "301").getStatusId());
        ZipFile zip = new ZipFile(new File(ImageUtils.getAnswerDir("1001", "5001"), "5001_a.zip"));
        // The zip holds each item under its question folder, non-ASCII file names included.
        assertNotNull(zip.getEntry("50011/笔记.txt"));
        zip.close();
        // The server took the zip: it now lists the assignment as submitted.
        Map<String, String> form = new HashMap<String, String>();
        form.put("tokenId", AssignmentSession.getInstance().getUserId());
        form.put("classId", "0");
        // The list request covers times up to one day from now, in milliseconds.
        form.put("endTime", String.valueOf(System.currentTimeMillis() + 86400000L));
        JSONArray list = new JSONObject(ImageUtils.postForm(MyApplication.getServerUrl()
                + "/n_cloudmate/mobile/StudentAssignment.action?getAssignList=", form)).getJSONArray("assignList");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("assignmentId").equals("5001")) {
                assertEquals("4", list.getJSONObject(i).getString("statusId"));
            }
        }
    }

    @Test
    public void offlineSubmitKeepsAnswersLocally() throws Exception {
        AnswerActivity answer = open("5001");
        ((EditText) answer.findViewById(R.id.aa_et_sendmessage)).setText("我的答案");
        answer.findViewById(R.id.aa_btn_send_button).performClick();
        // Going offline after the text is sent means only the submit fails to reach the server.
        TestSupport.setOnline(false);
        submit(answer);
        assertEquals(app.getString(R.string.offline_submit), ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
        assertEquals("3", MyApplication.getDbHelper().findAssignment("5001", "1001", "301").getStatusId());
        // Offline answers are written to 5001.json next to the items: question one holds the text,
        // and question two holds no items.
        JSONArray answers = new JSONObject(ImageUtils.readFileToString(new File(answerDir(), "5001.json").getPath()))
                .getJSONArray("answerList");
        assertEquals("我的答案", answers.getJSONObject(0).getJSONArray("answerItemList").getJSONObject(0).getString("answerItem"));
        assertEquals(0, answers.getJSONObject(1).getJSONArray("answerItemList").length());
    }

    @Test
    public void returnedWorkIsLoadedWithTheTeachersItems() throws Exception {
        // Assignment 5003 is downloaded first, so that its row and stored data exist.
        download(listRow(openHome(), "5003"));
        // As if handed in on this device, without the teacher's reply: the list then offers to load it online.
        DaoManager db = MyApplication.getDbHelper();
        Assignment maths = db.findAssignment("5003", "1001", "301");
        maths.setStatusId("4");
        db.updateAssignment(maths.toContentValues(), "5003", "1001", "301");
        db.deleteAnswerItems("50031", "5003", "1001");
        HomeActivity home = openHome();
        final AnswerActivity answer = tapOpen(home, listRow(home, "5003"));
        // With no items stored, the row opens with downLoadMode 1, the extra that marks this
        // online load.
        assertEquals(1, answer.getIntent().getIntExtra("downLoadMode", 0));
        // The chat adapter being set signals that the load finished.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) answer.findViewById(R.id.aa_lv_chatting_history)).getAdapter() != null;
            }
        });
        // Returned work hides the input bar and shows the sendback status.
        assertEquals(View.GONE, answer.findViewById(R.id.aa_rl_bottom).getVisibility());
        assertEquals(app.getString(R.string.sendback), text(answer.getWindow().getDecorView(), R.id.aa_tv_status));
        List<String> teacher = new ArrayList<String>();
        ListView chat = (ListView) answer.findViewById(R.id.aa_lv_chatting_history);
        // The adapter count includes the question header, so the header is subtracted before
        // positions go to row.
        for (int i = 0; i < chat.getAdapter().getCount() - chat.getHeaderViewsCount(); i++) {
            View row = row(answer, i);
            // Teacher items draw a left-side text button, while own items use the right side.
            if (row.findViewById(R.id.btn_left_text) != null) {
                teacher.add(text(row, R.id.btn_left_text));
            }
        }
        assertTrue(teacher.contains("完全正确，很好！"));
        // The second stored item must report getIsPiGai as "1".
        assertEquals("1", ((AnswerRecord) db.findAnswerItems("50031", "5003", "1001").get(1)).getIsPiGai());
    }
}
