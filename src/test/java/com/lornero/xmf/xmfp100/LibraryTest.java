/*
 * Exercises the library screens (BKActivity and its tabs, the mine lists, search, the cate3 list,
 * the media player and the web view activities) against the stub server under Robolectric on a
 * paused main looper. Most tests log in, follow each tap by taking the recorded intent and
 * building the next activity with it, then poll with waitUntil while settle advances the looper so
 * fragments attach and lists lay out. Rows are found by their libId tag. Server-side effects of
 * downloading and favouriting are checked by calling the stub directly through stubList, and local
 * effects through the DaoManager and the files under StoragePaths.
 */
package com.lornero.xmf.xmfp100;

import static com.lornero.xmf.xmfp100.TestSupport.waitForStarted;
import static com.lornero.xmf.xmfp100.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.bk.view.BKActivity;
import com.lornero.xmf.xmfp100.bk.view.BKWDSCActivity;
import com.lornero.xmf.xmfp100.bk.view.BKWDXZActivity;
import com.lornero.xmf.xmfp100.bk.view.BKYEJActivity;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;
import com.lornero.xmf.xmfp100.ui.MediaPlayerActivity;
import com.lornero.xmf.xmfp100.ui.SearchActivity;
import com.lornero.xmf.xmfp100.ui.ShowCate3ListActivity;
import com.lornero.xmf.xmfp100.ui.webview.DYJLWebViewActivity;
import com.lornero.xmf.xmfp100.ui.webview.KBBWebViewActivity;
import com.lornero.xmf.xmfp100.ui.webview.ShowHtmlWebViewActivity;
import com.lornero.xmf.xmfp100.ui.webview.TZWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tall screen qualifier lets each list lay out more rows at once, and row only looks among
 * laid-out views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class LibraryTest {

	/**
	 * No login here: tests that seed the database, build an older database file or open the media
	 * player directly do so before logging in, or without it.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.useStubServer();
		TestSupport.clearSession();
		TestSupport.useStorageCard();
		TestSupport.pauseBetweenTaps();
	}

	/**
	 * Clears the session so a token or user id does not leak into the next test.
	 */
	@After
	public void tearDown() {
		TestSupport.clearSession();
	}

	// ---- helpers: the way in, the lists, the stub's view of the user ----

	private MainActivity login() throws Exception {
		return TestSupport.login("zhangsan", "123456");
	}

	/**
	 * waitForStarted yields the intent the last tap recorded; its target is checked by class name,
	 * and the activity is then built through setup with that intent so its extras reach onCreate.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		Intent next = waitForStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Every test that starts here lands on BKActivity, whose first tab the tests reach by the tag
	 * bbt.
	 */
	private BKActivity openLibrary() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.am_btn_bk).performClick();
		return follow(main, BKActivity.class);
	}

	private static View tab(FragmentActivity activity, String tag) throws Exception {
		// Fragment transactions run later on the main looper, so both the fragment and its created
		// view are polled for before the view is returned.
		waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static ListView list(Activity activity, int id) {
		return list(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Unwraps the HeaderViewListAdapter that a ListView with header or footer views installs, so
	 * counts cover only real rows; without it the pull-to-refresh header and footer would add to
	 * every count.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Lets the main looper run its frames, so the lists lay out their rows. */
	private static void settle() {
		// In paused looper mode, tasks posted to the main thread run only when the clock advances;
		// 50 ms lets pending posts and layout frames run on each poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * Waits for an exact count, not a minimum, so a list holding more rows than expected keeps the
	 * wait going; the adapter is null until the screen sets one.
	 */
	private static void waitRows(ListView list, int count) throws Exception {
		waitUntil(() -> {
			settle();
			return rows(list) != null && rows(list).getCount() == count;
		});
	}

	/**
	 * Settling on every poll lets newly loaded rows get views. The tests call this again after
	 * each change instead of keeping the View, as a list may bind a row to a different view after
	 * reloading.
	 */
	private static View row(ListView list, String libId) throws Exception {
		waitUntil(() -> {
			settle();
			return list.findViewWithTag(libId) != null;
		});
		return list.findViewWithTag(libId);
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Compares only with the latest toast, so an older toast with the same text no longer counts
	 * once another has been shown.
	 */
	private static void waitToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The age dialog must be showing when this is called and must close after the click; in these
	 * tests position 4 sets the label to 全部 and position 1 to 3-4岁.
	 */
	private static void pickAge(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf((ListView) dialog.findViewById(R.id.lv_vdcc_age)).performItemClick(position);
		assertFalse(dialog.isShowing());
	}

	/** Library ids the stub holds for the logged-in user under one list call. */
	private static List<String> stubList(String call) throws Exception {
		// Asks the stub directly rather than the app's screens: it posts the user id as tokenId to
		// Common.action with the call name as an empty query parameter, for example
		// Common.action?getFavouredLibraryList=, and collects each libId of the returned
		// libraryList.
		Map<String, String> form = new HashMap<String, String>();
		form.put("tokenId", AssignmentSession.getInstance().getUserId());
		JSONArray list = new JSONObject(ImageUtils.postForm(MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/Common.action?" + call + "=", form)).getJSONArray("libraryList");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			ids.add(list.getJSONObject(i).getString("libId"));
		}
		return ids;
	}

	// ---- tabs, grid, list, age ----

	@Test
	public void libraryTabListsCategoriesResourcesAndAgeReloads() throws Exception {
		// At the default age the bbt list first holds 4 rows, with 2 category tabs and 2 grid
		// cells.
		BKActivity bk = openLibrary();
		View bbt = tab(bk, "bbt");
		ListView list = list(bbt, R.id.afbbk_pull_refresh_list);
		waitRows(list, 4);
		ViewGroup tabs = bbt.findViewById(R.id.afbbk_ll_content);
		ViewGroup grid = bbt.findViewById(R.id.afbbk_fl_content);
		assertEquals(2, tabs.getChildCount());
		assertEquals("儿歌", text(tabs.getChildAt(0)));
		assertEquals("故事", text(tabs.getChildAt(1)));
		assertEquals(2, grid.getChildCount());
		assertEquals("英文儿歌", text(grid.getChildAt(1)));
		assertEquals("儿歌：小星星", text(row(list, "201").findViewById(R.id.vili_tv_name)));

		// Choosing the age at position 4 reloads the same list with 12 rows; tapping the second
		// category tab then narrows it to 2.
		bk.findViewById(R.id.ab_ll_right_item).performClick();
		pickAge(4);
		assertEquals("全部", text(bk.findViewById(R.id.ab_tc_age)));
		waitRows(list, 12);

		tabs.getChildAt(1).performClick();
		waitRows(list, 2);
		assertNotNull(row(list, "222"));
	}

	@Test
	public void offlineLibraryTakesAnAgeWithoutCategories() throws Exception {
		MainActivity main = login();
		// Going offline after login but before opening the library makes the category request end
		// in the no-network toast; the age picker must still work without categories.
		TestSupport.setOnline(false);
		main.findViewById(R.id.am_btn_bk).performClick();
		BKActivity bk = follow(main, BKActivity.class);
		tab(bk, "bbt");
		waitToast("无网络连接！");
		bk.findViewById(R.id.ab_ll_right_item).performClick();
		pickAge(4);
		assertEquals("全部", text(bk.findViewById(R.id.ab_tc_age)));
	}

	@Test
	public void cate3CellFiltersAndMoreShowsEveryCell() throws Exception {
		BKActivity bk = openLibrary();
		tab(bk, "bbt");
		bk.findViewById(R.id.ab_ll_bbx).performClick();
		View bbx = tab(bk, "bbx");
		ListView list = list(bbx, R.id.afbbk_pull_refresh_list);
		ViewGroup grid = bbx.findViewById(R.id.afbbk_fl_content);
		waitRows(list, 1);
		bk.findViewById(R.id.ab_ll_right_item).performClick();
		pickAge(4);
		// With all ages the grid shows 7 categories plus the more cell at index 7, 8 children in
		// all.
		waitRows(list, 3);
		assertEquals(8, grid.getChildCount());
		assertEquals("更多>>", text(grid.getChildAt(7)));

		// The more cell removes itself and adds the two hidden categories, so index 7 now holds a
		// category and the count is 9.
		grid.getChildAt(7).performClick();
		assertEquals(9, grid.getChildCount());
		assertEquals("交通", text(grid.getChildAt(7)));
		assertEquals("天气", text(grid.getChildAt(8)));

		// Selecting the cell at index 6 filters the list down to one row.
		grid.getChildAt(6).performClick();
		assertTrue(grid.getChildAt(6).isSelected());
		waitRows(list, 1);
		assertEquals("水果单词表", text(row(list, "243").findViewById(R.id.vili_tv_name)));
	}

	// ---- download from a row, then open ----

	@Test
	public void downloadFromRowSavesRecordAndOpensHtml() throws Exception {
		BKActivity bk = openLibrary();
		ListView list = list(tab(bk, "bbt"), R.id.afbbk_pull_refresh_list);
		// Row 202 starts undownloaded; after the tap the open button replaces download and the
		// progress view hides.
		assertTrue(shown(row(list, "202"), R.id.vili_ib_download));
		row(list, "202").findViewById(R.id.vili_ib_download).performClick();
		waitUntil(() -> shown(row(list, "202"), R.id.vili_ib_open));
		assertFalse(shown(row(list, "202"), R.id.vili_cp_download));
		// A download leaves a database record, an html file named by libId under libraryInfoPath,
		// and an entry in the stub's downloaded list.
		assertEquals("儿歌：两只老虎", MyApplication.getDbHelper().findLibrary("202").getLibraryName());
		File file = new File(StoragePaths.libraryInfoPath, "202.html");
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("儿歌：两只老虎"));
		assertTrue(stubList("getDownloadedLibraryList").contains("202"));

		// Paused again before the open tap, as setUp did before the first tap.
		TestSupport.pauseBetweenTaps();
		row(list, "202").findViewById(R.id.vili_ib_open).performClick();
		ShowHtmlWebViewActivity page = follow(bk, ShowHtmlWebViewActivity.class);
		WebView web = page.findViewById(R.id.wv_aw_webview);
		// The html resource opens from the local file, not from the server.
		assertEquals("file://" + file.getPath(), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void olderDatabaseKeepsItsLibraryRowsAndTakesTheNewColumns() throws Exception {
		// Writes a version-2 database by hand, holding row 201 in a library table that lacks newer
		// columns such as fileMd5, so the app's helper finds an older schema when it opens the
		// file.
		File path = RuntimeEnvironment.getApplication().getDatabasePath("xmfp100");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE library (libraryId TEXT, libraryName TEXT, categoryName TEXT, playTimes TEXT, fileSuffix TEXT, isFavoured TEXT, fileUrl TEXT)");
		ContentValues row = new ContentValues();
		row.put("libraryId", "201");
		row.put("libraryName", "儿歌：小星星");
		old.insert("library", null, row);
		// setVersion writes the database user_version, which SQLiteOpenHelper compares with its
		// own version to decide whether to run its upgrade.
		old.setVersion(2);
		old.close();

		// The old row must survive the upgrade, and a record with fileMd5 must round-trip, which
		// works only once that column exists.
		assertEquals("儿歌：小星星", MyApplication.getDbHelper().findLibrary("201").getLibraryName());
		LibraryRecord record = new LibraryRecord();
		record.setLibraryId("202");
		record.setFileMd5("5d41402abc4b2a76b9719d911017c592");
		MyApplication.getDbHelper().insertLibrary(record);
		assertEquals(record.getFileMd5(), MyApplication.getDbHelper().findLibrary("202").getFileMd5());
	}

	@Test
	public void onlineAudioPlaysAgainAfterItsScreenPaused() throws Exception {
		// Registers the url with the shadow player as 60000 ms long with no preparation delay, so
		// it is ready to start at once.
		String url = MyApplication.getServerUrl() + "/files/lib/song.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<MediaPlayerActivity> screen = Robolectric.buildActivity(MediaPlayerActivity.class,
				new Intent().putExtra("path", url)).setup();
		settle();
		// The player is read from the activity's private field so its state can be checked.
		MediaPlayer player = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
		// EMULATE makes calls made in an invalid player state take the error path a device would
		// take.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(player.isPlaying());
		// Pausing and resuming the screen leaves the player stopped; only the pause and then the
		// play buttons start it again.
		screen.pause().resume();
		assertFalse(player.isPlaying());
		screen.get().findViewById(R.id.ib_control_pause).performClick();
		screen.get().findViewById(R.id.ib_control_play).performClick();
		assertTrue(player.isPlaying());
	}

	@Test
	public void downloadedPictureOpensThroughFileIntents() throws Exception {
		BKActivity bk = openLibrary();
		tab(bk, "bbt");
		// Picture 242 is listed under the bbx tab.
		bk.findViewById(R.id.ab_ll_bbx).performClick();
		ListView list = list(tab(bk, "bbx"), R.id.afbbk_pull_refresh_list);
		row(list, "242").findViewById(R.id.vili_ib_download).performClick();
		waitUntil(() -> shown(row(list, "242"), R.id.vili_ib_open));
		TestSupport.pauseBetweenTaps();
		row(list, "242").findViewById(R.id.vili_ib_open).performClick();
		// A picture opens through a plain view intent typed image/png, pointing at a file named by
		// libId alone, without a suffix.
		Intent view = shadowOf(bk).getNextStartedActivity();
		assertEquals("image/png", view.getType());
		TestSupport.assertOpensFile(view, new File(StoragePaths.libraryInfoPath, "242"));
	}

	@Test
	public void missingFileShowsMessageAndOffersDownloadAgain() throws Exception {
		// Seeds a record for 207 before login and deletes its file, so the row offers open
		// although nothing is on disk.
		LibraryRecord saved = new LibraryRecord();
		saved.setLibraryId("207");
		saved.setFileSuffix("html");
		MyApplication.getDbHelper().insertLibrary(saved);
		new File(StoragePaths.libraryInfoPath, "207.html").delete();
		BKActivity bk = openLibrary();
		ListView list = list(tab(bk, "bbt"), R.id.afbbk_pull_refresh_list);
		assertTrue(shown(row(list, "207"), R.id.vili_ib_open));
		TestSupport.pauseBetweenTaps();
		row(list, "207").findViewById(R.id.vili_ib_open).performClick();
		// Opening it shows the not-exist toast, deletes the record and starts no activity; the row
		// then goes back to download.
		assertEquals(bk.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
		assertNull(MyApplication.getDbHelper().findLibrary("207"));
		assertNull(shadowOf(bk).getNextStartedActivity());
		waitUntil(() -> shown(row(list, "207"), R.id.vili_ib_download));
	}

	// ---- favourite from a row ----

	@Test
	public void favouriteAndUnfavouriteSwapTheRowButtons() throws Exception {
		BKActivity bk = openLibrary();
		ListView list = list(tab(bk, "bbt"), R.id.afbbk_pull_refresh_list);
		// At the start 201 is already favoured (sc2 shown) and 208 is not (sc1 shown).
		assertTrue(shown(row(list, "201"), R.id.vili_ib_sc2));
		assertTrue(shown(row(list, "208"), R.id.vili_ib_sc1));
		row(list, "208").findViewById(R.id.vili_ib_sc1).performClick();
		waitToast("收藏成功！");
		assertTrue(shown(row(list, "208"), R.id.vili_ib_sc2));
		assertFalse(shown(row(list, "208"), R.id.vili_ib_sc1));
		// The stub's favoured list confirms the change reached the server; unfavouring further
		// down removes 208 again.
		assertTrue(stubList("getFavouredLibraryList").contains("208"));

		row(list, "208").findViewById(R.id.vili_ib_sc2).performClick();
		waitToast("取消收藏成功！");
		assertTrue(shown(row(list, "208"), R.id.vili_ib_sc1));
		assertFalse(stubList("getFavouredLibraryList").contains("208"));
	}

	// ---- the "mine" tab and its lists ----

	@Test
	public void mineTabCountsAndOpensItsLists() throws Exception {
		BKActivity bk = openLibrary();
		tab(bk, "bbt");
		bk.findViewById(R.id.ab_ll_wd).performClick();
		View wd = tab(bk, "wd");
		// The mine tab hides the age selector.
		assertEquals(View.GONE, bk.findViewById(R.id.ab_ll_right_item).getVisibility());
		// The expected counts are read from the stub now rather than fixed, and the tab must show
		// exactly those numbers in its two labels.
		int downloads = stubList("getDownloadedLibraryList").size();
		int favourites = stubList("getFavouredLibraryList").size();
		waitUntil(() -> ("您下载了" + downloads + "个资源").equals(text(wd.findViewById(R.id.afw_tv_wdxz)))
				&& ("您收藏了" + favourites + "个资源").equals(text(wd.findViewById(R.id.afw_tv_wdsc))));

		// Each follow consumes the next intent recorded on bk, so the three lists are opened and
		// checked in turn from the same tab.
		wd.findViewById(R.id.afw_rl_wdsc).performClick();
		BKWDSCActivity mine = follow(bk, BKWDSCActivity.class);
		ListView list = list(mine, R.id.bkwdxz_pull_refresh_list);
		waitRows(list, favourites);
		assertNotNull(row(list, "201"));

		wd.findViewById(R.id.afw_rl_wdxz).performClick();
		BKWDXZActivity loaded = follow(bk, BKWDXZActivity.class);
		waitRows(list(loaded, R.id.bkwdxz_pull_refresh_list), downloads);

		wd.findViewById(R.id.afw_rl_yej).performClick();
		BKYEJActivity yej = follow(bk, BKYEJActivity.class);
		ListView parenting = list(yej, R.id.abyej_pull_refresh_list);
		waitRows(parenting, 1);
		assertNotNull(row(parenting, "251"));
	}

	// ---- search ----

	@Test
	public void hotTopicSearchesLoadsMoreAndKeepsHistory() throws Exception {
		BKActivity bk = openLibrary();
		bk.findViewById(R.id.ab_ll_search).performClick();
		SearchActivity search = follow(bk, SearchActivity.class);
		ListView hot = search.findViewById(R.id.as_list_hot_search);
		// At least four hot topics must load before the second is tapped; the history header stays
		// hidden while no search has been made.
		waitUntil(() -> rows(hot).getCount() >= 4);
		View history = search.findViewById(R.id.sh_ll_search_header_top);
		assertEquals(View.GONE, history.getVisibility());

		// Tapping a hot topic fills the box and searches: 10 results, 2 cate3 suggestions and a
		// more footer.
		shadowOf(hot).performItemClick(1);
		assertEquals("儿歌", search.<EditText>findViewById(R.id.as_et_search).getText().toString());
		ListView results = search.findViewById(R.id.as_list_search_result);
		waitRows(results, 10);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(2, rows((ListView) search.findViewById(R.id.srh_lv_zj)).getCount());
		View more = search.findViewById(R.id.sh_ll_search_footer);
		assertEquals(View.VISIBLE, more.getVisibility());
		// More loads the last 2 results, 12 in all, and hides itself; result items are libId
		// strings, the twelfth being 212.
		more.performClick();
		waitRows(results, 12);
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("212", rows(results).getItem(11));

		// The search was stored as one history tag; deleting clears the tags, hides the header and
		// empties the saved preference string.
		ViewGroup tags = search.findViewById(R.id.sh_fl_content);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(1, tags.getChildCount());
		assertEquals("儿歌", text(tags.getChildAt(0)));
		search.findViewById(R.id.sh_ib_delete).performClick();
		assertEquals("清空历史记录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tags.getChildCount());
		assertEquals(View.GONE, history.getVisibility());
		assertEquals("", search.getSharedPreferences("search_history", 0).getString("search_history", ""));
	}

	@Test
	public void cate3SuggestionOpensItsListWithAgeFilter() throws Exception {
		BKActivity bk = openLibrary();
		bk.findViewById(R.id.ab_ll_search).performClick();
		SearchActivity search = follow(bk, SearchActivity.class);
		// Typed text turns the right-hand button into the search button, checked by its label.
		search.<EditText>findViewById(R.id.as_et_search).setText("英文");
		assertEquals("搜索", text(search.findViewById(R.id.as_tv_search)));
		search.findViewById(R.id.as_tv_search).performClick();
		ListView suggestions = search.findViewById(R.id.srh_lv_zj);
		waitUntil(() -> rows(suggestions).getCount() == 1);
		shadowOf(suggestions).performItemClick(0);
		// The one suggestion starts the cate3 list for id 112, which is built here from that
		// intent.
		Intent next = waitForStarted(search);
		assertEquals("112", next.getStringExtra("cate3Id"));

		ShowCate3ListActivity cate3 = Robolectric.buildActivity(ShowCate3ListActivity.class, next).setup().get();
		assertEquals("英文儿歌", text(cate3.findViewById(R.id.acl_tv_title)));
		ListView list = list(cate3, R.id.abyej_pull_refresh_list);
		waitRows(list, 2);
		// The cate3 screen has its own age picker; position 1 narrows its 2 rows to 1, row 211.
		cate3.findViewById(R.id.abyej_ll_right_item).performClick();
		pickAge(1);
		assertEquals("3-4岁", text(cate3.findViewById(R.id.abyej_tc_age)));
		waitRows(list, 1);
		assertNotNull(row(list, "211"));
	}

	// ---- the web views ----

	@Test
	public void webViewsLoadGoBackRefreshAndCloseWithConfirm() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.am_btn_kbb).performClick();
		KBBWebViewActivity kbb = follow(main, KBBWebViewActivity.class);
		WebView web = kbb.findViewById(R.id.wv_aw_webview);
		// The KBB page loads from the stub's files path.
		String page = MyApplication.getServerUrl() + "/files/lib/251.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// Two pushed history entries give the web view somewhere to go back to; refresh reloads
		// once.
		shadowOf(web).pushEntryToHistory(page);
		shadowOf(web).pushEntryToHistory(page + "#next");
		kbb.findViewById(R.id.iv_aw_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// With history, back calls goBack and keeps the screen; the shadow's goBack steps back one
		// entry, so the second back press finds no history and finishes.
		kbb.findViewById(R.id.aw_ll_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(kbb.isFinishing());
		kbb.findViewById(R.id.aw_ll_back).performClick();
		assertTrue(kbb.isFinishing());

		main.findViewById(R.id.am_btn_dyjl).performClick();
		DYJLWebViewActivity dyjl = follow(main, DYJLWebViewActivity.class);
		assertEquals(MyApplication.getServerUrl() + "/files/lib/201.html",
				shadowOf((WebView) dyjl.findViewById(R.id.wv_aw_webview)).getLastLoadedUrl());
		// Close asks for confirmation: the negative button keeps the page, and the positive one
		// finishes it once the looper has run.
		dyjl.findViewById(R.id.iv_aw_close).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(dyjl.isFinishing());
		dyjl.findViewById(R.id.iv_aw_close).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(dyjl.isFinishing());
	}

	@Test
	public void notificationPageClosesOnBackInsteadOfGoingBack() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.am_btn_tz).performClick();
		TZWebViewActivity tz = follow(main, TZWebViewActivity.class);
		WebView web = tz.findViewById(R.id.wv_aw_webview);
		// The notification page url carries the user id as tokenId.
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page.endsWith("/yjparentmobilenotification?tokenId=" + AssignmentSession.getInstance().getUserId()));
		// The page is reported as started before the history is pushed; even with two entries,
		// back finishes the screen and never calls goBack.
		shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
		shadowOf(web).pushEntryToHistory(page);
		shadowOf(web).pushEntryToHistory(page + "&page=2");
		tz.findViewById(R.id.aw_ll_back).performClick();
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		assertTrue(tz.isFinishing());
	}

	@Test
	public void webViewDownloadsResIdLinkToFileDirThenOpensIt() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.am_btn_kbb).performClick();
		KBBWebViewActivity kbb = follow(main, KBBWebViewActivity.class);
		WebView web = kbb.findViewById(R.id.wv_aw_webview);
		// A link with a resId query is saved under fileDir in a folder named by that id, then
		// opened through a view intent typed from the download's mime type.
		shadowOf(web).getDownloadListener().onDownloadStart(MyApplication.getServerUrl() + "/files/lib/231.png?resId=231",
				"test", "attachment;filename=231.png", "image/png", 0);
		Intent view = waitForStarted(kbb);
		File file = new File(StoragePaths.fileDir, "231" + File.separator + "231.png");
		assertTrue(file.length() > 0);
		assertEquals("image/png", view.getType());
		TestSupport.assertOpensFile(view, file);

		// the usual header form quotes the name: the same file is found and opened by its type
		shadowOf(web).getDownloadListener().onDownloadStart(MyApplication.getServerUrl() + "/files/lib/231.png?resId=231",
				"test", "attachment; filename=\"231.png\"", "image/png", 0);
		// waitForStarted takes the second recorded intent, so these checks apply to this download,
		// not the first.
		view = waitForStarted(kbb);
		assertEquals("image/png", view.getType());
		TestSupport.assertOpensFile(view, file);

		// Without a resId parameter the link is refused with a toast.
		shadowOf(web).getDownloadListener().onDownloadStart(MyApplication.getServerUrl() + "/files/lib/231.png",
				"test", "attachment;filename=231.png", "image/png", 0);
		assertEquals("无法下载", ShadowToast.getTextOfLatestToast());
	}
}
