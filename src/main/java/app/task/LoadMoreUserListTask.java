/*
 * Loads the next page of directory objects for a UserListActivity report, or just redraws the list
 * from stored rows. When reload is true, executeTask posts a page request built from the report's
 * DirectoryListData; otherwise it marks data as present and calls updateViews directly.
 * onTaskComplete parses the reply into that shared DirectoryListData, stores its objects in the
 * database and ends in updateViews through its finally block. updateViews rebinds the list adapter
 * to the stored page, positions the list, updates counts and header, then hides the loader and
 * re-enables load-more. The constructor casts the activity to UserListActivity, so no other
 * activity can be passed.
 */
package app.task;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserListActivity;
import com.calvodex.admp.view.RobotoTextView;

import app.adapters.UserCursorAdapter;
import app.callback.TaskCallback;
import app.database.DatabaseHelper;
import app.database.DirectoryListData;
import app.database.DomainSettings;
import app.network.ApiHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class LoadMoreUserListTask implements TaskCallback
{
	/**
	 * Shared between onTaskComplete and updateViews; true means rows are in the database and the
	 * list should be rebound.
	 */
	boolean inserted = false;
	Activity activity;
	AsyncTask<String, String, String> task;
	AdmpApplication application;
	DirectoryListData domain;
	UserListActivity userListActivity;
	DatabaseHelper database = null;
	/**
	 * Chooses between fetching from the server and redrawing stored rows. executeTask clears it
	 * when a scroll offset is present, which also keeps updateViews from advancing the page for
	 * that reply.
	 */
	boolean reload;
	TaskCallback listener;
	/**
	 * Set in executeTask and used by onTaskComplete and updateViews to find the report's data and
	 * rows.
	 */
	String reportId;

	public LoadMoreUserListTask(Activity activity, boolean reload)
	{
		this.activity = activity;
		userListActivity = (UserListActivity) activity;
		application = (AdmpApplication) activity.getApplication();
		this.reload = reload;
		listener = this;
	}

	@Override
	public void onTaskComplete(String result)
	{
		Log.d("LoadMoreUserListTask", " onTaskComplete : Result :: " + result);
		try
		{
			JSONObject response = new JSONObject(result);
			// reportId is added to the reply before parsing, so parseResponse receives it along
			// with the server fields.
			response.put("reportId", reportId);
			domain.parseResponse(response);
			// An auth object in the reply arrives as a JSON string, is parsed into DomainSettings
			// and stored on the application.
			if (response.has("admpAuthobject"))
			{
				String jsonAuth = response.getString("admpAuthobject");
				JSONObject jsonAuthObjects = new JSONObject(jsonAuth);
				DomainSettings authData = new DomainSettings(jsonAuthObjects);
				application.setAuthData(authData);
			}
			if (!response.has("ERROR") && domain.hasObjects())
			{
				inserted = database.saveUsers(domain, reportId);
				Log.d("LoadMoreUserListTask", "load more refresh insertion: count " +
						domain.getCount());
			}
			else
			{
				Log.d("LoadMoreUserListTask", " Referesh returns empty data check it ");
				inserted = false;
			}
		}
		catch (Exception e)
		{
			// A parse or save failure leaves inserted as it was, and the finally block still runs.
			Log.d("LoadMoreUserListTask", " onTaskComplete : Exception occurred = " + e.getMessage());
		}
		finally
		{
			// The finally block runs updateViews on every outcome, so the loader is hidden and
			// load-more re-enabled even after an exception.
			updateViews();
		}

	}

	private void updateViews()
	{
		Log.d("LoadMoreUserListTask", " updateViews : updating list views");

		// Looked up by reportId rather than read from the field, because the reload=false path
		// never sets the field.
		DirectoryListData domain = DirectoryListData.lookup(reportId);

		ResourceCursorAdapter userListAdapter = null;
		if (reload)
		{
			// The page index is advanced only for a fetched and stored page. A view-only refresh
			// or a failed fetch keeps the current page.
			if (inserted)
			{
				domain.incrementPageIndex();
			}
		}

		if (inserted && database != null)
		{
			Cursor currentPageCursor = database.getUserPage(domain,reportId);
			ListView listView = (ListView) activity.findViewById(android.R.id.list);
			UserListActivity userActivity = (UserListActivity) activity;
			userListAdapter = (UserCursorAdapter) userActivity.getListAdapter();
			if (userListAdapter == null)
			{
				userListAdapter = new UserCursorAdapter(activity.getApplicationContext(),
						currentPageCursor, activity);
			}
			userListAdapter.changeCursor(currentPageCursor);
			userListAdapter.notifyDataSetChanged();
			// After a load-more with nothing pending, the list moves to position 2. When data is
			// pending, it moves to getDefaultTimeout minus the activity's page size, for example
			// 100 and 25 select row 75, and the pending flag is cleared.
			if (userActivity.isLoadingMore() && !domain.isPending())
			{
				listView.setSelection(2);
				userActivity.setLoadingMore(false);
			}
			else if (domain.isPending())
			{
				listView.setSelection(domain.getDefaultTimeout() -
						userActivity.getPageSize());
				domain.setPending(false);
			}
			int knt = domain.getCount();
			// Report "15" skips storing the generation count; every other report stores the count
			// under the activity's generation id.
			if(!"15".equals(reportId)) {
				database.updateGenerationCount(userListActivity.getGenerationId(), knt);
			}
			userListActivity.updateTotalCount(knt);
			RobotoTextView headerDomainName = (RobotoTextView) activity.findViewById(R.id.header_name);
			headerDomainName.setText(domain.getDomainName());
		}
		setLoadingVisibility(View.GONE);
		userListActivity.setCanLoadMore(true);
	}

	@Override
	public void onTaskStarted()
	{
	}

	@Override
	public void onCancelled()
	{

	}

	public void executeTask()
	{
		Log.d("LoadMoreUserListTask", " executeTask started..");
		// The URL path is the activity's object type appended to the base URL. It reads the field
		// set in the constructor, before the reassignment on the next line.
		String url = ApiHelper.buildBaseUrl(activity) + userListActivity.getObjectType();
		userListActivity = (UserListActivity) activity;
		userListActivity.setCanLoadMore(false);
		setLoadingVisibility(View.VISIBLE);
		AdmpApplication application = (AdmpApplication) activity.getApplication();
		int build = application.getBuildNumber();
		reportId = userListActivity.getReportId();
		database = DatabaseHelper.getInstance(activity.getApplicationContext());

		if (reload)
		{
			domain = DirectoryListData.lookup(reportId);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("domainName", domain.getDomainName());
			// Version-15 servers get reportId only from build 7163 onward; other servers always
			// get it below.
			if (userListActivity.isVersion15() && build >= 7163) {
				params.put("reportId", reportId);
			}
			// Other servers need a generation id. When the activity has none, it is read from the
			// database for this report, domain and login id, and stored on the activity if a
			// stored one exists.
			if (!userListActivity.isVersion15()) {
				String generationId = userListActivity.getGenerationId();
				if (generationId == null) {
					JSONObject resultObject = database.getGenerationId(reportId,
							domain.getDomainName(), ((AdmpApplication) activity.getApplication()).getLoginId());
					try {
						boolean isExists = resultObject.getBoolean("isExists");
						if (isExists) {
							generationId = resultObject.getString("generationId");
							userListActivity.setGenerationId(generationId);
						}
					} catch (Exception e) {
						Log.d("LoadMoreUserListTask", " executeTask : Exception occurred while constructing params = " + e.getMessage());
					}
				}
				params.put("generationId", userListActivity.getGenerationId());
				params.put("reportId", reportId);
				// Report "1" from build 7163 onward also sends noOfDays with value 7.
				if ("1".equals(reportId) && build >= 7163) {
					params.put("noOfDays", "7");
				}
			}

			params.put("FROM_INDEX", "" + domain.getNextRow());
			// A positive scroll offset requests that many rows instead of one page. It resets the
			// page index to (timeout minus page size) divided by page size, for example (100 - 25)
			// / 25 = 3, and clears reload so updateViews won't advance the page.
			if (userListActivity.getScrollOffset() > 0)
			{
				params.put("RANGE", "" +
						userListActivity.getScrollOffset());
				domain.setPageIndex((domain.getTimeout() - domain.getPageSize()) /
						domain.getPageSize());
				reload = false;
			}
			else
			{
				params.put("RANGE", "" + domain.getPageSize());
			}
			// Concatenation with "" sends the text "null" when there is no search value.
			params.put("searchText", "" + domain.getSearchValue());
			if (userListActivity.isVersion15())
			{
				params.put("SORT_COLUMN", domain.getSortAttribute());
				params.put("ASCENDING", domain.getSortOrder());
			}
			ApiHelper.putAuthToken(params,activity);
			Log.d("LoadMoreUserListTask", "Refresh for domain name :" +
					domain.getDomainName());
			task = new PostRequestTask(params, activity, null, listener, true,
					true).execute(new String[] { url });
		}
		else
		{
			// No fetch happens here, so inserted is forced true to let updateViews rebind the list
			// from rows already stored.
			inserted = true;
			updateViews();
		}
	}

	public void setLoadingVisibility(int visibility)
	{
		RelativeLayout loadingDiv = (RelativeLayout) activity.findViewById(R.id.loadingDiv);
		loadingDiv.setVisibility(visibility);
	}

}
