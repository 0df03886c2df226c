/*
 * Checks the word repo list screen against the server, which lists each file in its data folder as
 * a repo and serves the file at that repo's url. The controller kept by open lets closeScreen
 * destroy the activity after each test. The download test works on a copy of the data folder so it
 * can delete a repo file partway through. It binds DownLoadWordService by hand and then reads the
 * app's h_dict database to see what was imported.
 */
package com.zalsaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.ServerTest;
import com.zalsaro.event.OnDownloadErrorEvent;
import com.zalsaro.service.DownLoadWordService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EnglishWordsListActivityTest extends ServerTest {

	private ActivityController<EnglishWordsListActivity> controller;

	private EnglishWordsListActivity open() {
		controller = Robolectric.buildActivity(EnglishWordsListActivity.class).setup();
		return controller.get();
	}

	/** The screen leaves the bus, and the bus its sticky events, as the process would at its end. */
	@After
	public void closeScreen() {
		controller.destroy();
	}

	private static String text(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheReposAndLoadsAgainAfterAnError() throws Exception {
		server.stop();
		EnglishWordsListActivity activity = open();
		assertEquals("词库", activity.getTitle().toString());
		View error = activity.findViewById(R.id.common_load_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);

		startServer(new File("stubs/server/data"));
		error.performClick();
		RecyclerView list = activity.findViewById(R.id.rv_word_content);
		// The data folder's two repo files give two rows, and only after the retry.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("四级核心词", text(list, 0, R.id.word_name));
		assertEquals("大学英语四级高频词", text(list, 0, R.id.word_summary));
		assertEquals("考研核心词", text(list, 1, R.id.word_name));
	}

	@Test
	public void downloadsARepoAndImportsItsWords() throws Exception {
		// A temporary copy, so deleting kaoyan.json below leaves stubs/server/data as it was.
		File data = Files.createTempDirectory("repos").toFile();
		for (File file : new File("stubs/server/data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		// The server from @Before holds the same port, so it has to stop before one on the copy
		// can start.
		server.stop();
		startServer(data);
		EnglishWordsListActivity activity = open();
		// The host hands the bound connection the service's binder.
		DownLoadWordService service = Robolectric.setupService(DownLoadWordService.class);
		// get(0) relies on the screen's bind being the only one recorded so far.
		shadowOf(app).getBoundServiceConnections().get(0)
				.onServiceConnected(new ComponentName(app, DownLoadWordService.class), service.onBind(null));
		RecyclerView list = activity.findViewById(R.id.rv_word_content);
		waitFor(() -> list.getChildCount() == 2);

		list.getChildAt(0).findViewById(R.id.btn_download).performClick();
		// The button is disabled as soon as the download starts, before any reply arrives.
		assertFalse(list.getChildAt(0).findViewById(R.id.btn_download).isEnabled());
		waitFor(() -> text(list, 0, R.id.word_progress_text).equals("导入成功"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("h_dict").getPath(), null, 0);
		// The first row shows repo_id 1, the uid the server gives the first file in name order.
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "hs_dict_word"));
		assertEquals("abandon /əˈbændən/ v. 放弃 1 1", DatabaseUtils.stringForQuery(db,
				"select name || ' ' || symbol || ' ' || mean || ' ' || sort || ' ' || repo_id from hs_dict_word limit 1", null));

		// With its file gone the server answers 404 for that repo, so this download fails and
		// leaves a sticky OnDownloadErrorEvent on the bus.
		assertTrue(new File(data, "kaoyan.json").delete());
		list.getChildAt(1).findViewById(R.id.btn_download).performClick();
		waitFor(() -> EventBus.getDefault().getStickyEvent(OnDownloadErrorEvent.class) != null);
		// On the error the progress text is cleared.
		assertEquals("", text(list, 1, R.id.word_progress_text));

		// Reopened, the screen gets the sticky events again, but imports the finished file only once.
		controller.destroy();
		RecyclerView reopened = open().findViewById(R.id.rv_word_content);
		waitFor(() -> reopened.getChildCount() == 1);
		// The real sleep and then idle() let work delivered off the main thread reach the reopened
		// screen before its row is read.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// The row shows a percentage, and the word count is still three.
		assertTrue(text(reopened, 0, R.id.word_progress_text).endsWith("%"));
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "hs_dict_word"));
	}
}
