/*
 * Drives CourseManageActivity against the server. Each test first seeds the server's selection
 * with select, then opens the screen and waits for its data layout. It then acts through views,
 * dialogs and made-up touches, and checks both the rows on screen and what the server stored, read
 * back through saved. The helpers run the main looper before they read rows or tap, so that
 * pending list updates and layout have run before any list child is read.
 */
package com.zalsaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.ServerTest;
import com.zalsaro.entity.SelectResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseManageActivityTest extends ServerTest {

	/**
	 * Row names as the screen shows them, a code, a space and a subject, for catalogue ids 1, 2, 3
	 * and 4 in that order.
	 */
	private static final String A = "101 政治", B = "201 英语一", C = "301 数学一", D = "408 计算机学科专业基础";

	/** Stores a selection on the server, as a save from the screen would. */
	private void select(String... ids) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < ids.length; i++) {
			// Priority is the argument's position, so select("3", "1") stores 3 at priority 0 and
			// 1 at priority 1, and the screen then lists C before A.
			list.put(new JSONObject().put("subject_id", ids[i]).put("alias", "").put("priority", i));
		}
		// With no ids this posts an empty JSON array, which the server stores as an empty
		// selection.
		call("subject/select", "list", list.toString());
	}

	/** The server's selection, a "subject_id alias priority" row each. */
	private List<String> saved() throws Exception {
		// A form without a list field makes the server answer with its stored selection under data
		// instead of saving.
		JSONArray data = new JSONObject(call("subject/select", "data_ver", "0")).getJSONArray("data");
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject row = data.getJSONObject(i);
			// An empty alias leaves two spaces in the row, as in "1  0".
			rows.add(row.getString("subject_id") + " " + row.getString("alias") + " " + row.getInt("priority"));
		}
		return rows;
	}

	private CourseManageActivity open() {
		CourseManageActivity activity = Robolectric.buildActivity(CourseManageActivity.class).setup().get();
		// A visible data_layout shows that the first load has answered; waitFor keeps running the
		// looper until then.
		waitFor(() -> activity.findViewById(R.id.data_layout).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** The texts of one view in each row on screen. */
	private static List<String> rows(Activity activity, int listId, int textId) {
		// 100 ms of looper time lets posted list updates and layout run before the children are
		// counted; only the rows on screen are children, so a list longer than the screen would be
		// cut short.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = activity.findViewById(listId);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	private static void tap(Activity activity, int listId, int row, int buttonId) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((ListView) activity.findViewById(listId)).getChildAt(row).findViewById(buttonId).performClick();
	}

	private static void answerDialog(int button) {
		// Takes the newest dialog, then idles so that the click's handler and anything it posts
		// have run before the test checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithTheSelectionTheSuggestionsAndTheGuideOnce() throws Exception {
		select("3", "1");
		CourseManageActivity activity = open();
		assertEquals("科目管理", activity.getTitle().toString());
		// The seeded order 3, 1 comes back as C, A, sorted by priority.
		assertEquals(Arrays.asList(C, A), rows(activity, R.id.selected_list, R.id.name));
		// The suggestions are the server's suggested rows (ids 1 to 4) minus the selection: 2 and
		// 4 here.
		assertEquals(Arrays.asList(B, D), rows(activity, R.id.suggest_list, R.id.suggest));
		assertEquals(View.GONE, activity.findViewById(R.id.noselect).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_add).getVisibility());
		// The guide shows on this first open and a tap hides it; the next open expects it gone, so
		// its dismissal has to outlive the activity.
		View guide = activity.findViewById(R.id.imageee);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		// Ids 5, 6 and 7 are every non-suggested subject, so the server sends has_more false, and
		// the test expects btn_add to be hidden.
		select("5", "6", "7");
		activity = open();
		assertEquals(View.GONE, activity.findViewById(R.id.imageee).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_add).getVisibility());

		// An empty selection should bring up the noselect prompt.
		select();
		assertEquals(View.VISIBLE, open().findViewById(R.id.noselect).getVisibility());
	}

	@Test
	public void showsTheLoadErrorAndLoadsAgainOnItsTap() throws Exception {
		// With the server down the first load fails, and the error view is expected to show.
		server.stop();
		CourseManageActivity activity = Robolectric.buildActivity(CourseManageActivity.class).setup().get();
		View error = activity.findViewById(R.id.common_load_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		// btn_add with nothing loaded only shows a toast and keeps the screen open.
		activity.findViewById(R.id.btn_add).performClick();
		assertEquals("您还未选择任何课程！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A search result that arrives while the screen is in the error state must not finish the
		// screen either.
		activity.findViewById(R.id.search_view).performClick();
		ArrayList<SelectResult> picks = new ArrayList<>(Arrays.asList(new SelectResult("2", "英语一")));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectResult", picks));
		assertFalse(activity.isFinishing());

		// A new server on the same port; tapping the error view then retries the load.
		startServer(new File("stubs/server/data"));
		error.performClick();
		waitFor(() -> activity.findViewById(R.id.data_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void addsAndRemovesSubjects() throws Exception {
		select("1");
		CourseManageActivity activity = open();
		ListView selected = activity.findViewById(R.id.selected_list);
		ListView suggested = activity.findViewById(R.id.suggest_list);
		// The heights are read before the taps because the test expects each list's set layout
		// height to grow or shrink as rows move between the lists.
		int selectedHeight = selected.getLayoutParams().height;
		int suggestedHeight = suggested.getLayoutParams().height;
		// Adding the first suggestion, B, appends it after A and takes it out of the suggest list.
		tap(activity, R.id.suggest_list, 0, R.id.suggest_add);
		assertEquals(Arrays.asList(A, B), rows(activity, R.id.selected_list, R.id.name));
		assertEquals(Arrays.asList(C, D), rows(activity, R.id.suggest_list, R.id.suggest));
		assertTrue(selected.getLayoutParams().height > selectedHeight);
		assertTrue(suggested.getLayoutParams().height < suggestedHeight);

		// Deleting row 0 twice removes A and then B; each one goes to the end of the suggestions,
		// which gives C, D, A, B.
		tap(activity, R.id.selected_list, 0, R.id.delete);
		tap(activity, R.id.selected_list, 0, R.id.delete);
		assertEquals(Arrays.asList(), rows(activity, R.id.selected_list, R.id.name));
		assertEquals(Arrays.asList(C, D, A, B), rows(activity, R.id.suggest_list, R.id.suggest));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noselect).getVisibility());
	}

	@Test
	public void setsAnAlias() throws Exception {
		select("1");
		CourseManageActivity activity = open();
		tap(activity, R.id.selected_list, 0, R.id.edit);
		// The alias dialog's view is the EditText itself, so getView is cast to it; it starts
		// empty for a subject seeded with an empty alias.
		EditText field = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("", field.getText().toString());
		field.setText("政治理论");
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("政治理论"), rows(activity, R.id.selected_list, R.id.alias));

		// On reopening, the dialog shows the alias just set, so it is filled from the row's
		// current alias each time.
		tap(activity, R.id.selected_list, 0, R.id.edit);
		field = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("政治理论", field.getText().toString());
	}

	@Test
	public void savesTheSelectionInScreenOrder() throws Exception {
		select("1", "3");
		CourseManageActivity activity = open();
		// Row 1 is C, the subject seeded second.
		tap(activity, R.id.selected_list, 1, R.id.edit);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("数一");
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		tap(activity, R.id.suggest_list, 0, R.id.suggest_add);
		// The save sends the screen rows with priority by position: A at 0, C with alias 数一 at 1,
		// and the added B at 2.
		activity.findViewById(R.id.btn_add).performClick();
		// The activity finishes only after the server answers, so the test waits instead of
		// asserting at once.
		waitFor(activity::isFinishing);
		assertEquals(Arrays.asList("1  0", "3 数一 1", "2  2"), saved());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The app's first broadcast in the test, sent on a successful save, must carry this
		// action.
		assertEquals("com.zalsaro.anim_broadcast.update_material_top",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void keepsTheScreenWhenTheServerRefusesTheSave() throws Exception {
		select("1");
		CourseManageActivity activity = open();
		activity.findViewById(R.id.search_view).performClick();
		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		// Id 99 is not in the server's catalogue, so the server refuses the whole save and its
		// message becomes the toast.
		ArrayList<SelectResult> picks = new ArrayList<>(Arrays.asList(new SelectResult("99", "物理")));
		shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("selectResult", picks));
		activity.findViewById(R.id.btn_add).performClick();
		waitFor(() -> "没有这个科目: 99".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// The refused save leaves the seeded selection as it was.
		assertEquals(Arrays.asList("1  0"), saved());
	}

	@Test
	public void backAsksBeforeLeavingChanges() throws Exception {
		select("1");
		CourseManageActivity activity = open();
		// With no change, back finishes at once and shows no dialog.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		activity = open();
		tap(activity, R.id.suggest_list, 0, R.id.suggest_add);
		activity.onBackPressed();
		// The negative answer leaves without saving.
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("1  0"), saved());

		activity = open();
		tap(activity, R.id.suggest_list, 0, R.id.suggest_add);
		activity.onBackPressed();
		// The positive answer saves and finishes after the reply, adding B at priority 1.
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(activity::isFinishing);
		assertEquals(Arrays.asList("1  0", "2  1"), saved());
	}

	@Test
	public void dragsASubjectToANewPlace() throws Exception {
		select("1", "2", "3");
		CourseManageActivity activity = open();
		activity.findViewById(R.id.imageee).performClick();
		ListView list = activity.findViewById(R.id.selected_list);
		// Called only to run the looper, so the list's children are laid out before their
		// positions are read.
		rows(activity, R.id.selected_list, R.id.name);
		int[] at = new int[2];
		list.getLocationInWindow(at);
		int x = at[0] + list.getWidth() / 2;
		// The drag starts at the middle of row 0 and ends three quarters of the way down row 2,
		// past that row's middle, so the dragged row lands after C.
		int first = at[1] + list.getChildAt(0).getHeight() / 2;
		int last = at[1] + list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() * 3 / 4;
		View window = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, first, 0));
		// The down is held longer than the long-press timeout; this much looper time lets the
		// long-press callback fire before any move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// The moves go in 10-pixel steps, so the drag passes through every row on the way down.
		for (int y = first; y <= last; y += 10) {
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, last, 0));
		// A has moved from first place to last.
		assertEquals(Arrays.asList(B, C, A), rows(activity, R.id.selected_list, R.id.name));

		activity.onBackPressed();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(activity::isFinishing);
		// The saved priorities follow the new screen order.
		assertEquals(Arrays.asList("2  0", "3  1", "1  2"), saved());
	}

	@Test
	public void searchesAndAddsThePicks() throws Exception {
		select();
		CourseManageActivity activity = open();
		// The empty-selection prompt also opens SearchActivity.
		activity.findViewById(R.id.noselect).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		activity.findViewById(R.id.search_view).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// SearchActivity is built from the intent the screen started, so it gets that intent's
		// extras.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
		assertEquals("搜索科目", search.getTitle().toString());
		EditText keyword = search.findViewById(R.id.search_keyword);
		assertEquals("输入科目名称或代码", keyword.getHint().toString());
		ListView results = search.findViewById(R.id.search_result);

		keyword.setText("化学");
		search.findViewById(R.id.search_go).performClick();
		// An adapter is set but holds no rows, since no catalogue name or code contains 化学.
		waitFor(() -> results.getAdapter() != null);
		assertEquals(0, results.getAdapter().getCount());

		keyword.setText("英语");
		search.findViewById(R.id.search_go).performClick();
		// 英语 matches 英语一 and 英语二, codes 201 and 204.
		waitFor(() -> results.getAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Clicking both rows picks them, and confirm returns them as the search's result.
		results.performItemClick(results.getChildAt(0), 0, 0);
		results.performItemClick(results.getChildAt(1), 1, 1);
		search.findViewById(R.id.search_confirm).performClick();
		assertTrue(search.isFinishing());
		// Robolectric does not pass the result between the two activities, so the test hands the
		// search's result code and intent to the screen.
		shadowOf(activity).receiveResult(started.intent, shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
		// The part before the space is empty for rows that come from a search pick.
		assertEquals(Arrays.asList(" 英语一", " 英语二"), rows(activity, R.id.selected_list, R.id.name));
		assertEquals(View.GONE, activity.findViewById(R.id.noselect).getVisibility());
		activity.onBackPressed();
		// The picks count as an unsaved change, so back asks first.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
