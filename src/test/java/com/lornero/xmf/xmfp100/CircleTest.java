/*
 * Drives the class feed, growth album, image viewer and publish screens end to end under
 * Robolectric, then checks both the rows on screen and what the server reports. Each test logs in
 * through the login screen and opens each screen by tapping the view that starts it, then building
 * the recorded intent. It then polls through waitUntil until the asynchronous loads settle. Server
 * state is read back by posting the same refresh form the feed uses and searching clsMsgInfoList
 * by message content. setUp and tearDown both clear the session, so no login carries from one test
 * to the next, and FakeMedia supplies the album images where pictures are picked.
 */
package com.lornero.xmf.xmfp100;

import static com.lornero.xmf.xmfp100.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.common.ZipUtils;
import com.lornero.xmf.xmfp100.friendcircle.view.CZXCActivity;
import com.lornero.xmf.xmfp100.friendcircle.view.FriendCircleActivity;
import com.lornero.xmf.xmfp100.imagepublish.view.ImageBucketChooseActivity;
import com.lornero.xmf.xmfp100.imagepublish.view.ImageChooseActivity;
import com.lornero.xmf.xmfp100.imagepublish.view.ImageZoomActivity;
import com.lornero.xmf.xmfp100.imagepublish.view.PublishActivity;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.photoview.ViewPagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * Prefix of every feed request; the action name and an "=" are appended to it, so FEED +
     * "refreshClassSnsMessage=" ends in "Common.action?refreshClassSnsMessage=" with an empty
     * value, and the real fields travel in the form.
     */
    private static final String FEED = "/n_cloudmate/mobile/Common.action?";

    @Before
    public void setUp() throws Exception {
        // The server setup, the session reset and the tap pacing all happen before any test logs
        // in, so each test starts logged out.
        TestSupport.useStubServer();
        TestSupport.clearSession();
        TestSupport.pauseBetweenTaps();
    }

    @After
    public void tearDown() {
        // Cleared again after each test, so a login made here never reaches the next test even if
        // it fails midway.
        TestSupport.clearSession();
    }

    /** Logs in as zhangsan (user 1001, class 301) through the login screen. */
    private static MainActivity login() throws Exception {
        return TestSupport.login("zhangsan", "123456");
    }

    /** Starts the activity that the view's tap starts. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type, View tapped) {
        // Robolectric only records the intent the click starts, so started() must pick it up and
        // build the target itself.
        tapped.performClick();
        return started(from, type);
    }

    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the oldest recorded intent, so calls must follow the
        // order of the taps; if nothing was started the intent is null and getComponent throws
        // before the assertion can report.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible with the recorded
        // extras, so the caller gets a fully shown screen.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static ActivityController<FriendCircleActivity> circleController() throws Exception {
        MainActivity main = login();
        ActivityController<FriendCircleActivity> circle = open(main, FriendCircleActivity.class,
                main.findViewById(R.id.am_btn_friend_circle));
        // Every circle test waits for exactly 10 rows, the first page that the paging and delete
        // tests count from.
        waitForRows(circle.get(), 10);
        return circle;
    }

    private static FriendCircleActivity openCircle() throws Exception {
        return circleController().get();
    }

    private static ListView list(Activity activity) {
        // The pull-to-refresh wrapper holds the real ListView, and every row lookup and selection
        // goes through getRefreshableView.
        return ((PullToRefreshListView) activity.findViewById(R.id.afc_pull_refresh_list)).getRefreshableView();
    }

    /** The rows the feed adapter holds. */
    private static int rows(Activity activity) {
        // The ListView's adapter is a HeaderViewListAdapter around the feed adapter, so counting
        // the wrapped one leaves out the pull header: 10 messages count as 10, not 11.
        return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter().getCount();
    }

    private static Homework item(Activity activity, int position) {
        // Positions here skip the header, so position 0 is the first message, unlike the positions
        // row() walks.
        return (Homework) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter().getItem(position);
    }

    private static void waitForRows(Activity activity, int count) throws Exception {
        waitUntil(() -> rows(activity) == count);
    }

    /** Scrolls the row showing this content to the top and returns it. */
    private static View row(Activity activity, String content) {
        ListView list = list(activity);
        // Walks the header-including adapter so that i matches the list's own positions;
        // non-Homework items such as the header are skipped by the instanceof test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The tests always match message text against getStartTime, which is where the feed
            // item carries the content.
            if (item instanceof Homework && content.equals(((Homework) item).getStartTime())) {
                // setSelection only requests a layout; idling the main looper for 100 ms lets the
                // list lay out, so the row exists as a child before it is fetched.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Children are indexed from the first visible position, so the row at position i
                // is child i minus that position.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Failing with the searched text makes a missing row easy to read, where returning null
        // would fail later with no context.
        throw new AssertionError("no row " + content);
    }

    /** Drags the feed down from its first row, or up from its last row (position 0 is the pull header), as a finger does. */
    private static void pull(Activity activity, boolean down) {
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.afc_pull_refresh_list);
        // For a pull up, selecting rows(activity) lands on the last message because the header
        // takes position 0: with 10 messages they sit at 1 to 10.
        list(activity).setSelection(down ? 0 : rows(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        // The gesture starts at the centre of the view, so the 200 px drag stays inside it.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px each drag 200 px in all, down to refresh or up to load more; event
        // times step by 1 ms after the DOWN so they form one gesture.
        for (int i = 1; i <= 10; i++) {
            y += down ? 20 : -20;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 11, MotionEvent.ACTION_UP, x, y, 0));
        // The view must already report refreshing after the UP, so a drag that fails to trigger
        // fails here rather than as a timeout later.
        assertTrue(view.isRefreshing());
    }

    private static View popup() {
        // Returns the content of the newest popup window, such as a row's reply popup; if none has
        // been shown the lookup gives null and this throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<String, String>();
        // Every request carries the session's user id as tokenId.
        form.put("tokenId", AssignmentSession.getInstance().getUserId());
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    /** The server's view of the message with this content in the user's class feed, or null. */
    private static JSONObject serverMessage(String content) throws Exception {
        // Page 0 with room for 100 messages and no ids excluded, so only the newest 100 are
        // searched and an older match comes back as null, like a deleted one.
        Map<String, String> form = form("classId", "0", "pageIndex", "0", "existMessageIdList", "", "pageSize", "100",
                "messageType", "-1");
        JSONArray list = new JSONObject(ImageUtils.postForm(MyApplication.getServerUrl() + FEED
                + "refreshClassSnsMessage=", form)).getJSONArray("clsMsgInfoList");
        // The first message whose content matches exactly wins; later duplicates are ignored.
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("content").equals(content)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** Posts a text message of the logged-in user, as PublishTask sends it. */
    private static String postOwnMessage(String content) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own");
        // The message is written as msg.json in a cache folder, with imageSize 0 and no images, to
        // build a text-only post the way the publish screen packs it.
        ImageUtils.writeStringToFile(new JSONObject().put("type", 0).put("content", content).put("imageSize", 0)
                .put("classId", "0").toString(), dir + "/msg.json");
        // The folder is zipped beside itself as own.zip, and that zip is the file uploaded with
        // useUploadFile set to 1.
        ZipUtils.zipDirectory(dir.getPath(), dir + ".zip");
        ImageUtils.uploadFile(MyApplication.getServerUrl() + FEED + "sendClassSnsMessage=", form("useUploadFile", "1"),
                new File(dir + ".zip"));
        // The server assigns the id, so it is read back by content; if the post did not appear,
        // serverMessage returns null and this throws NullPointerException.
        return serverMessage(content).getString("messageId");
    }

    private static void writePng(String path) throws Exception {
        // Creates the folder the camera output points into, then writes an 8 by 8 ARGB bitmap as a
        // PNG at quality 100, a small valid image for the publish screen to load.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static PublishActivity openPublish(FriendCircleActivity circle) {
        // The action bar item starts PublishActivity; only the activity is kept, so callers cannot
        // pause or resume it.
        return open(circle, PublishActivity.class, circle.findViewById(R.id.afc_ll_action)).get();
    }

    @Test
    public void classCircleLoadsPagesAndCaches() throws Exception {
        FriendCircleActivity circle = openCircle();
        // A fresh feed is titled with the class moments label and the all filter in parentheses.
        assertEquals(circle.getString(R.string.class_moments) + "(" + circle.getString(R.string.all) + ")",
                ((TextView) circle.findViewById(R.id.afc_tv_title)).getText().toString());
        // Pulling up loads the next page, so the count must rise past the first page's 10.
        pull(circle, false);
        waitUntil(() -> rows(circle) > 10);
        // Pulling down refreshes, which drops the extra pages and returns to 10 rows.
        pull(circle, true);
        waitForRows(circle, 10);
        // The refresh leaves the first page cached at msgTmpPath, tagged with the logged-in user
        // id 1001.
        String cache = ImageUtils.readFileToString(StoragePaths.msgTmpPath);
        assertEquals("1001", new JSONObject(cache).getString("userId"));
    }

    @Test
    public void typeFilterShowsOnlyThatType() throws Exception {
        FriendCircleActivity circle = openCircle();
        // Tapping the title opens the type dialog, and item 2 chooses the teach type.
        circle.findViewById(R.id.afc_ll_title).performClick();
        ListView types = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdcc_type);
        shadowOf(types).performItemClick(2);
        // Idling runs the work the item click posted, so the title has changed before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(circle.getString(R.string.class_moments) + "(" + circle.getString(R.string.teach) + ")",
                ((TextView) circle.findViewById(R.id.afc_tv_title)).getText().toString());
        // Between 1 and 9 rows shows that the filtered load has replaced the full first page
        // rather than adding to it.
        waitUntil(() -> rows(circle) > 0 && rows(circle) < 10);
        for (int i = 0; i < rows(circle); i++) {
            // Each remaining row must carry type 1, which the feed item exposes through getCount.
            assertEquals("1", item(circle, i).getCount());
        }
    }

    @Test
    public void offlineShowsTheCachedFirstPage() throws Exception {
        // The first open fills the cache while online; the screen built next with the network off
        // must still show those 10 rows and toast the network error.
        openCircle();
        TestSupport.setOnline(false);
        FriendCircleActivity offline = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        waitForRows(offline, 10);
        assertEquals(offline.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAndUnlikeChangeServerAndRow() throws Exception {
        FriendCircleActivity circle = openCircle();
        // The reply icon opens the action popup; liking must add the logged-in user's name to the
        // row's like line.
        row(circle, "明天数学课请带尺子。").findViewById(R.id.reply_icon).performClick();
        popup().findViewById(R.id.favuor).performClick();
        // The row is looked up again on every poll because the list rebinds its views after the
        // update.
        waitUntil(() -> "张小明".equals(((TextView) row(circle, "明天数学课请带尺子。").findViewById(R.id.favuor_name)).getText().toString()));
        assertEquals("1", serverMessage("明天数学课请带尺子。").getString("hasBeenFavoured"));
        View row = row(circle, "明天数学课请带尺子。");
        row.findViewById(R.id.reply_icon).performClick();
        // Once liked, the popup hides the like button and offers cancel in its place.
        assertEquals(View.GONE, popup().findViewById(R.id.favuor).getVisibility());
        popup().findViewById(R.id.favuor_cancle).performClick();
        // Cancelling hides the like area and the server goes back to hasBeenFavoured 0.
        waitUntil(() -> row(circle, "明天数学课请带尺子。").findViewById(R.id.favour_temp).getVisibility() == View.GONE);
        assertEquals("0", serverMessage("明天数学课请带尺子。").getString("hasBeenFavoured"));
    }

    @Test
    public void commentThenDeleteIt() throws Exception {
        FriendCircleActivity circle = openCircle();
        row(circle, "运动会报名开始了。").findViewById(R.id.reply_icon).performClick();
        popup().findViewById(R.id.discuss).performClick();
        ((EditText) popup().findViewById(R.id.reply)).setText("我报名跑步 & 跳远");
        popup().findViewById(R.id.send_msg).performClick();
        waitUntil(() -> row(circle, "运动会报名开始了。").findViewById(R.id.reply_list).getVisibility() == View.VISIBLE);
        assertEquals("我报名跑步 & 跳远", serverMessage("运动会报名开始了。").getJSONArray("commentList")
                .getJSONObject(0).getString("comment"));
        AdapterView comments = (AdapterView) row(circle, "运动会报名开始了。").findViewById(R.id.reply_list);
        // Exactly one comment is shown before deleting, so item 0 of the dialog acts on the one
        // just sent.
        assertEquals(1, comments.getAdapter().getCount());
        // Tapping the comment opens an item dialog whose first item deletes it; the row then hides
        // its reply content and the server's commentList is empty.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> row(circle, "运动会报名开始了。").findViewById(R.id.reply_content).getVisibility() == View.GONE);
        assertEquals(0, serverMessage("运动会报名开始了。").getJSONArray("commentList").length());
    }

    @Test
    public void deleteOwnMessageAfterConfirm() throws Exception {
        login();
        // The message is posted before the screen is built, so the first load already includes it
        // among the 10 rows.
        postOwnMessage("这条要删掉");
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        waitForRows(circle, 10);
        // A message by someone else shows no delete button, while the user's own one does.
        assertEquals(View.GONE, row(circle, "明天数学课请带尺子。").findViewById(R.id.delete).getVisibility());
        row(circle, "这条要删掉").findViewById(R.id.delete).performClick();
        // Only the positive button deletes; the row is removed without a replacement being loaded,
        // which leaves 9.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(circle, 9);
        assertNull(serverMessage("这条要删掉"));
    }

    @Test
    public void showAllCommentsExpandsTheList() throws Exception {
        login();
        String messageId = postOwnMessage("评论很多");
        // Twelve comments go straight through CloudApi so the row holds more than the 10 it lists
        // at first.
        for (int i = 0; i < 12; i++) {
            CloudApi.postComment(AssignmentSession.getInstance().getUserId(), messageId, "0", "评论" + i);
        }
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        waitForRows(circle, 10);
        View row = row(circle, "评论很多");
        assertEquals(10, ((AdapterView) row.findViewById(R.id.reply_list)).getAdapter().getCount());
        // reply_more loads the rest of the comments; isFinished on item 0, the new message at the
        // top, is polled as the sign that they arrived.
        row.findViewById(R.id.reply_more).performClick();
        TestSupport.waitUntil(() -> item(circle, 0).isFinished());
        // The row is found again after the reload, and all 12 comments must now be listed.
        assertEquals(12, ((AdapterView) row(circle, "评论很多").findViewById(R.id.reply_list)).getAdapter().getCount());
    }

    @Test
    public void growthAlbumListsFiltersAndDeletesOwnMessages() throws Exception {
        MainActivity main = login();
        postOwnMessage("我的成长记录");
        CZXCActivity album = open(main, CZXCActivity.class, main.findViewById(R.id.am_btn_czxc)).get();
        // The album shows the user's own messages plus one shared announcement, so at least the
        // new post and that one appear.
        waitUntil(() -> rows(album) >= 2);
        int count = rows(album);
        for (int i = 0; i < count; i++) {
            Homework item = item(album, i);
            // Every row must be the user's own, with note 1001, or that announcement matched by
            // its content.
            assertTrue("1001".equals(item.getNote()) || "恭喜张小明获得本周阅读之星！".equals(item.getStartTime()));
        }
        // Loading more after a one-second idle must leave the count unchanged, so no rows are
        // duplicated.
        pull(album, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRows(album, count);
        // Deleting after the confirm removes exactly one row and the message from the server.
        row(album, "我的成长记录").findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(album, count - 1);
        assertNull(serverMessage("我的成长记录"));
        // Filter item 3 must leave a single row whose type reads 2.
        album.findViewById(R.id.afc_ll_title).performClick();
        shadowOf((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdcc_type))
                .performItemClick(3);
        waitForRows(album, 1);
        assertEquals("2", item(album, 0).getCount());
    }

    @Test
    public void tappedImageOpensViewerThatATapCloses() throws Exception {
        FriendCircleActivity circle = openCircle();
        AdapterView grid = (AdapterView) row(circle, "今天的升旗仪式，同学们表现很好！").findViewById(R.id.image_content);
        // Tapping the second image, position 1, must open the viewer on page 1 with both images of
        // the message in image_list.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(circle).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((List) intent.getSerializableExtra("image_list")).size());
        // Each poll taps every loaded page's image with a DOWN and an UP 10 ms apart, then idles
        // 500 ms; polling repeats until a tap lands on a loaded image and the viewer finishes.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View image = pager.getChildAt(i).findViewById(R.id.image);
                    long now = android.os.SystemClock.uptimeMillis();
                    image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
                    image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return viewer.isFinishing();
            }
        });
    }

    @Test
    public void publishTextShowsInTheFeed() throws Exception {
        // The controller is kept so the feed can be paused and resumed after publishing.
        ActivityController<FriendCircleActivity> controller = circleController();
        FriendCircleActivity circle = controller.get();
        PublishActivity publish = openPublish(circle);
        ((EditText) publish.findViewById(R.id.et_content)).setText("  我们班的新消息  ");
        // This radio button marks the post as messageType 1 on the server.
        publish.findViewById(R.id.rb_kechengbiao).performClick();
        publish.findViewById(R.id.ap_ll_publish).performClick();
        waitUntil(() -> publish.isFinishing());
        // A successful publish toasts and closes the publish screen.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", serverMessage("我们班的新消息").getString("messageType"));
        // Pausing and resuming the feed reloads it, after which the new message must sit at
        // position 0.
        controller.pause().resume();
        waitUntil(() -> "我们班的新消息".equals(item(circle, 0).getStartTime()));
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        PublishActivity publish = openPublish(openCircle());
        // With no text and no image, publishing is refused with a toast and the screen stays open.
        publish.findViewById(R.id.ap_ll_publish).performClick();
        waitUntil(() -> "没有填写发布内容，不能发布！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void cameraPhotoIsPublished() throws Exception {
        // The camera path writes into storage, so a storage card is set up first.
        TestSupport.useStorageCard();
        PublishActivity publish = openPublish(openCircle());
        AdapterView grid = (AdapterView) publish.findViewById(R.id.gridview);
        // In an empty grid, item 0 is the add cell, which opens the popup for choosing camera or
        // album.
        grid.performItemClick(null, 0, 0);
        popup().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent capture = shadowOf(publish).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output is a content Uri whose last path segment names the file under imgTmpDir, so
        // the test writes the photo there before returning the result, as a camera would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        File photo = new File(StoragePaths.imgTmpDir, output.getLastPathSegment());
        writePng(photo.getPath());
        // RESULT_OK with no data makes the grid show the photo plus the add cell, 2 in all.
        shadowOf(publish).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());
        publish.findViewById(R.id.ap_ll_publish).performClick();
        waitUntil(() -> publish.isFinishing());
        // A photo-only post has no text, so its server copy is found by empty content and must
        // hold one image.
        JSONObject message = serverMessage("");
        assertNotNull(message);
        assertEquals(1, message.getJSONArray("imageList").length());
    }

    @Test
    public void albumPicksZoomRemovesAndDraftIsKept() throws Exception {
        // Registers FakeMedia under the media authority, so the album screens list its two images.
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        FriendCircleActivity circle = openCircle();
        ActivityController<PublishActivity> back = open(circle, PublishActivity.class, circle.findViewById(R.id.afc_ll_action));
        PublishActivity publish = back.get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("草稿");
        publish.findViewById(R.id.rb_kechengbiao).performClick();
        ((AdapterView) publish.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        // Publish is paused, as it would be behind the album screens.
        back.pause();
        Intent intent = shadowOf(publish).getNextStartedActivity();
        // Six images may still be added, and the chooser shows that same limit.
        assertEquals(6, intent.getIntExtra("can_add_image_size", 0));
        ImageBucketChooseActivity buckets = Robolectric.buildActivity(ImageBucketChooseActivity.class, intent).setup().get();
        shadowOf((ListView) buckets.findViewById(R.id.aibc_lv_bucket)).performItemClick(0);
        ImageChooseActivity chooser = started(buckets, ImageChooseActivity.class).get();
        AdapterView images = (AdapterView) chooser.findViewById(R.id.aic_gv_image);
        // Picking position 1 and then position 0 selects both images, so the finish button reads 2
        // of 6.
        images.performItemClick(null, 1, 1);
        images.performItemClick(null, 0, 0);
        assertEquals("完成(2/6)", ((TextView) chooser.findViewById(R.id.aic_btn_finish)).getText().toString());
        chooser.findViewById(R.id.aic_btn_finish).performClick();
        // With CLEAR_TOP, a singleTop publish screen takes the picks in onNewIntent and keeps what was typed.
        Intent picks = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, picks.getFlags());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                publish.getPackageManager().getActivityInfo(picks.getComponent(), 0).launchMode);
        // Delivering the picks to the same instance must keep the typed draft and the checked
        // type.
        back.newIntent(picks).resume();
        assertEquals("草稿", ((EditText) publish.findViewById(R.id.et_content)).getText().toString());
        assertTrue(((RadioButton) publish.findViewById(R.id.rb_kechengbiao)).isChecked());
        AdapterView grid = (AdapterView) publish.findViewById(R.id.gridview);
        // Two picked images plus the add cell give 3.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Tapping a picked image opens the zoom screen, whose delete removes it from the static
        // selectedImages list, leaving only a.jpg.
        ImageZoomActivity zoom = started(back.get(), ImageZoomActivity.class).get();
        zoom.findViewById(R.id.aiz_ll_delete).performClick();
        assertEquals(1, PublishActivity.selectedImages.size());
        assertEquals("/sdcard/DCIM/a.jpg", PublishActivity.selectedImages.get(0).imagePath);
        // On resume the grid rereads that shared list, so it shows 1 image plus the add cell.
        back.pause().resume();
        assertEquals(2, grid.getAdapter().getCount());
        back.pause();
        // With the shared list cleared, a newly built publish screen still shows 2 cells, so it
        // restores its image from the draft kept on pause, not from the list.
        PublishActivity.selectedImages.clear();
        PublishActivity again = Robolectric.buildActivity(PublishActivity.class).setup().get();
        assertEquals(2, ((AdapterView) again.findViewById(R.id.gridview)).getAdapter().getCount());
        // opened by the picks' intent, then recreated: the stored draft already holds the picks
        ActivityController<PublishActivity> picked = Robolectric.buildActivity(PublishActivity.class, picks).setup();
        // Built from the picks intent over that draft, it shows 4 cells, and recreating it must
        // keep 4, so the picks are not added a second time.
        assertEquals(4, ((AdapterView) picked.get().findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(4, ((AdapterView) picked.recreate().get().findViewById(R.id.gridview)).getAdapter().getCount());
    }

    /** Two images in one album, as MediaStore lists them. */
    public static final class FakeMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Column names come from the caller's projection, so these four values must follow its
            // order; both rows share the last two values, so they fall into one album.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"1", "/sdcard/DCIM/a.jpg", "9", "Camera"});
            cursor.addRow(new Object[] {"2", "/sdcard/DCIM/b.jpg", "9", "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No writes go through this provider in these tests, so each of these returns null or
            // 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
