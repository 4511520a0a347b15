/*
 * Drives the workflow request screens against the session's server: lists are loaded, searched and
 * deleted from, a request's details are reviewed and rejected, a task's objects are removed and
 * opened, and failed page loads must leave their paging positions unchanged. Before each test the
 * DatabaseHelper and WorkflowManager singletons are cleared so no earlier database or current
 * request survives, and then the admin signs in. openRequest and act wrap the pattern of tapping a
 * view and building the activity from the next started intent. request and ids read the server's
 * JSON to check what an action stored.
 */
package com.calvodex.admp.activities;

import static com.calvodex.admp.activities.StubSession.text;
import static com.calvodex.admp.activities.StubSession.rowTexts;
import static com.calvodex.admp.activities.StubSession.texts;
import static com.calvodex.admp.activities.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvodex.admp.R;

import app.database.DatabaseHelper;
import app.database.ServiceRequest;
import app.database.WorkflowManager;
import app.task.LoadMoreRequestListTask;
import app.task.LoadMoreRequestTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The workflow request jobs against the management server stub: the lists (search, delete the
 * selected), a request's details and the actions on it, and a task's objects (remove one, the
 * last one refused, open one).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowJobsTest {

	@Rule
	public final StubSession session = new StubSession();

	@Before
	public void signIn() throws Exception {
		// The shared singletons would keep the previous test's database and requests.
		for (String name : new String[]{"instance", "database"}) {
			// Both static fields are read by reflection and made accessible; set on a null target,
			// which static fields allow, they drop the shared instances.
			Field field = DatabaseHelper.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Cleared after the database fields and before sign-in, so the signed-in session starts
		// with no manager left over.
		WorkflowManager.setInstance(null);
		session.saveServerSettings().signIn("admin", "Admin@123");
	}

	@Test
	public void listsSearchAndDeleteSelectedRequests() throws Exception {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		// The dashboard row starts All Requests, and its intent builds the list screen.
		home.findViewById(R.id.workflowRequestsLayout).performClick();
		AllRequestList all = Robolectric.buildActivity(AllRequestList.class, session.nextStarted()).setup().get();
		ListView list = all.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Total requests: 3", all.totalCountMessage.getText().toString());
		// The subjects must come in this order, which is not the order of their ids.
		assertEquals("[Enable Carla after leave, Unlock Diego, Disable a leaving employee]", subjects(list).toString());

		MyRequestList mine = Robolectric.buildActivity(MyRequestList.class).setup().get();
		ListView myList = mine.findViewById(android.R.id.list);
		// My requests and the assigned open requests each load two rows; only the assigned
		// subjects are compared.
		waitFor(() -> myList.getAdapter().getCount() == 2);
		AssignedToMeOpenRequestList assigned = Robolectric.buildActivity(AssignedToMeOpenRequestList.class).setup().get();
		ListView assignedList = assigned.findViewById(android.R.id.list);
		waitFor(() -> assignedList.getAdapter().getCount() == 2);
		assertEquals("[Unlock Diego, Disable a leaving employee]", subjects(assignedList).toString());

		// This click opens the search section; 1002 is the id that ids() no longer lists after the
		// delete below.
		all.findViewById(R.id.showSearchDiv).performClick();
		EditText search = all.findViewById(R.id.searchText);
		search.setText("1002");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("[Unlock Diego]", subjects(list).toString());

		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		// Selecting the row updates the selection count label to "1 selected".
		assertEquals("1 selected", ((TextView) all.findViewById(R.id.seltext)).getText().toString());
		all.findViewById(R.id.morebutton).performClick();
		// Delete is picked from the popup opened by the more button, and the alert's positive
		// button confirms it.
		shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(R.id.requestDeleteMenuDiv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The delete restarts the list screen, and the server then keeps only the other two
		// requests.
		assertEquals(AllRequestList.class.getName(), session.nextStarted().getComponent().getClassName());
		assertEquals("[1001, 1003]", ids().toString());
	}

	@Test
	public void requestDetailsReviewThenRejectWithComments() throws Exception {
		// Row 2 is request 1001, as the later checks through request(1001) show.
		RequestDetails details = openRequest(2);
		assertEquals("Disable a leaving employee", text(details, R.id.subjectVal));
		assertEquals("Felix leaves at the end of the month.", text(details, R.id.descriptionVal));
		assertEquals("High", text(details, R.id.priorityVal));
		assertEquals("Created", text(details, R.id.workFlowStatusVal));
		assertEquals("Open", text(details, R.id.requestStatusVal));
		assertEquals(View.VISIBLE, details.findViewById(R.id.successivetaskDetailsHeader).getVisibility());
		List<String> successive = texts(details.findViewById(R.id.successivetaskDetailsTable));
		assertTrue(successive.toString(), successive.contains("Delete Users") && successive.contains("Yet to be executed"));
		View history = details.findViewById(R.id.RequestHistoryVal);
		// History is hidden until this toggle, whose label then reads HIDE.
		details.findViewById(R.id.showRequestHistory).performClick();
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("HIDE", text(details, R.id.showRequestHistory));
		assertEquals(View.VISIBLE, details.findViewById(R.id.reviewLay).getVisibility());

		// The first child of the review layout performs the review: status becomes Reviewed, the
		// approve layout appears, and the comment is stored as history entry 1.
		details = act(details, ((ViewGroup) details.findViewById(R.id.reviewLay)).getChildAt(0), "looks fine");
		assertEquals("Reviewed", text(details, R.id.workFlowStatusVal));
		assertEquals(View.VISIBLE, details.findViewById(R.id.approveLay).getVisibility());
		assertEquals("Reviewed by admin: looks fine", request(1001).getJSONArray("history").getString(1));

		// Rejecting with the second reject button closes the request on screen and in the server
		// record, and hides the approve layout.
		details = act(details, details.findViewById(R.id.rejectButton2), "not now");
		assertEquals("Rejected", text(details, R.id.workFlowStatusVal));
		assertEquals("Closed", text(details, R.id.requestStatusVal));
		assertEquals(View.GONE, details.findViewById(R.id.approveLay).getVisibility());
		assertEquals("closed", request(1001).getString("status"));
	}

	@Test
	public void taskObjectsRemoveOneRefuseLastAndOpenOne() throws Exception {
		// A second object is added to request 1001 before it is opened, so the task lists two and
		// one can be removed.
		request(1001).getJSONArray("objects").put(new JSONObject().put("OBJECT_UNIQUE_ID", "{extra-1}")
				.put("taskDetailsId", 11).put("name", "Bruno Alves").put("sAMAccountName", "bruno").put("OUName", "IT"));
		RequestDetails details = openRequest(2);
		// The task is row 1 of the table; its child 2 is the objects link, whose text carries the
		// count and a trailing space.
		TableRow task = (TableRow) ((TableLayout) details.findViewById(R.id.taskDetailsTable)).getChildAt(1);
		assertEquals("View Objects (2) ", ((TextView) task.getChildAt(2)).getText().toString());
		task.getChildAt(2).performClick();

		RequestObjectList objects = Robolectric.buildActivity(RequestObjectList.class, session.nextStarted()).setup().get();
		ListView list = objects.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Total objects: 2", text(objects, R.id.totalcountmessage));
		// Row 1's delete opens a comment dialog, and OK sends the removal with that comment.
		list.getAdapter().getView(1, null, list).findViewById(R.id.deleteObject).performClick();
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.userInput)).setText("not needed");
		comment.findViewById(R.id.btn_ok).performClick();

		// The removal restarts the object list with one row; the server keeps one object and logs
		// the comment in the history.
		objects = Robolectric.buildActivity(RequestObjectList.class, session.nextStarted()).setup().get();
		ListView left = objects.findViewById(android.R.id.list);
		waitFor(() -> left.getAdapter().getCount() == 1);
		assertEquals(1, request(1001).getJSONArray("objects").length());
		assertEquals("Object removed by admin: not needed", request(1001).getJSONArray("history").getString(1));

		View row = left.getAdapter().getView(0, null, left);
		// Deleting the only object left must show the refusal toast and leave the server's list at
		// one.
		row.findViewById(R.id.deleteObject).performClick();
		assertEquals("A request needs at least one object; the last one can't be removed.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, request(1001).getJSONArray("objects").length());

		// The details use the name as title and list attributes, but taskDetailsId must not be
		// among them.
		row.findViewById(R.id.objectDetailsLay).performClick();
		RequestObjectDetails object = Robolectric.buildActivity(RequestObjectDetails.class, session.nextStarted()).setup().get();
		assertEquals("Felix Braga", text(object, R.id.titleText));
		List<String> texts = texts(object.findViewById(R.id.requestObjectDetails));
		assertTrue(texts.toString(), texts.contains("sAMAccountName") && texts.contains("felix") && !texts.contains("taskDetailsId"));
	}

	@Test
	public void loadMoreThatCantReachTheServerAsksForTheSameRowsAgain() throws Exception {
		AllRequestList all = Robolectric.buildActivity(AllRequestList.class).setup().get();
		ListView list = all.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Recorded after the first page loads, so the failed load-more below can be compared with
		// it.
		int nextRequest = WorkflowManager.getInstance().getNextRowStart();
		list.getAdapter().getView(2, null, list).findViewById(R.id.requestItemDetailsLayout).performClick();
		RequestDetails details = Robolectric.buildActivity(RequestDetails.class, session.nextStarted()).setup().get();
		((TableRow) ((TableLayout) details.findViewById(R.id.taskDetailsTable)).getChildAt(1)).getChildAt(2).performClick();
		RequestObjectList objects = Robolectric.buildActivity(RequestObjectList.class, session.nextStarted()).setup().get();
		ListView objectList = objects.findViewById(android.R.id.list);
		waitFor(() -> objectList.getAdapter().getCount() == 1);
		// The refresh runs with a null view; once its dialog closes, the pager's end index is the
		// position recorded for comparison.
		objects.refreshRequestObject(null);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ServiceRequest request = WorkflowManager.getInstance().getCurrentRequest();
		int nextObject = request.getObjectPager().getEndIndex();

		// With the server stopped, both load-more tasks fail. Each waits for its loading section
		// to hide, and both recorded positions must be unchanged, so a retry asks for the same
		// rows.
		session.server.stop();
		new LoadMoreRequestTask(objects, session.app, objectList, request).executeTask();
		waitFor(() -> objects.findViewById(R.id.loadingDiv).getVisibility() == View.GONE);
		assertEquals(nextObject, (int) request.getObjectPager().getEndIndex());
		new LoadMoreRequestListTask(all, session.app).executeTask();
		waitFor(() -> all.findViewById(R.id.loadingDiv).getVisibility() == View.GONE);
		assertEquals(nextRequest, WorkflowManager.getInstance().getNextRowStart());
	}

	/** Opens the request in the given row of All Requests, as a tap on it does. */
	private RequestDetails openRequest(int row) throws Exception {
		AllRequestList all = Robolectric.buildActivity(AllRequestList.class).setup().get();
		ListView list = all.findViewById(android.R.id.list);
		// Three requests must load before there is a row view to tap.
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(row, null, list).findViewById(R.id.requestItemDetailsLayout).performClick();
		return Robolectric.buildActivity(RequestDetails.class, session.nextStarted()).setup().get();
	}

	/** Taps an action button, enters the comment and confirms; returns the refreshed details. */
	private RequestDetails act(RequestDetails details, View button, String comment) throws Exception {
		// The latest dialog is the comment prompt this button opened; its OK starts a fresh
		// details screen that shows the result.
		button.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.userInput)).setText(comment);
		dialog.findViewById(R.id.btn_ok).performClick();
		return Robolectric.buildActivity(RequestDetails.class, session.nextStarted()).setup().get();
	}

	/**
	 * Looks up a request by id in the server's JSON, to read its status, objects and history.
	 */
	private JSONObject request(long id) throws Exception {
		return session.find("requests", "id", id);
	}

	/**
	 * The ids of the server's requests in stored order, used to see which one a delete removed.
	 */
	private List<Long> ids() throws Exception {
		List<Long> ids = new ArrayList<>();
		JSONArray requests = session.server.data().getJSONArray("requests");
		for (int i = 0; i < requests.length(); i++) ids.add(requests.getJSONObject(i).getLong("id"));
		return ids;
	}

	/**
	 * Text of each row's subject view, in adapter order.
	 */
	private static List<String> subjects(ListView list) {
		return rowTexts(list, R.id.requestSubject);
	}
}
