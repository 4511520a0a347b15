/*
 * Abstract activity that lists the computer objects of one report page by page from a local
 * database cursor and runs bulk actions on the selected ones. Subclasses supply the report id,
 * list type and count display. The report's DirectoryListData entry, looked up once in onCreate,
 * holds the shared state: domain, selection, search text and the loaded row window. Scroll
 * callbacks move that window, set the offset and row count on the database helper, and then start
 * LoadMoreComputerTask. Actions check the selection and the network before starting
 * ComputerMgmtTask. setupMoreButton must run before updateActionButtonVisibility or showNoNetwork,
 * because both use the menu rows and popup it creates.
 */
package com.calvodex.admp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.login.AdmpBaseActivity;

import app.adapters.ComputerListAdapter;

import app.database.DatabaseHelper;
import app.database.DirectoryListData;
import app.database.DirectoryUser;
import app.database.GroupEntry;

import app.task.ComputerMgmtTask;
import app.task.LoadMoreComputerTask;
import app.task.RefreshComputerListTask;

import com.calvodex.admp.listener.BackClickListener;
import com.calvodex.admp.listener.DomainPickerListener;
import com.calvodex.admp.listener.SearchCancelListener;
import com.calvodex.admp.listener.SearchKeyListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.view.RobotoTextView;

import app.network.ActionMenuPopup;
import util.AppUtil;

import java.util.ArrayList;

public abstract class ComputerListActivity extends AdmpBaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * View references found in onCreate; the layouts switch between the title bar, the selection
     * action bar and the search field.
     */
    RelativeLayout backContainer;
    RelativeLayout showSearchLayout;
    RelativeLayout searchLayout;
    RelativeLayout topLayout;
    EditText searchText;
    TextView cancelSearchText;
    RelativeLayout mainDataLayout;

    /**
     * Rows of the popup action menu, filled by inflateActionMenu and shown or hidden per domain by
     * updateActionButtonVisibility.
     */
    RelativeLayout enableMenuLayout;
    RelativeLayout disableMenuLayout;
    RelativeLayout resetMenuLayout;
    RelativeLayout deleteMenuLayout;
    RelativeLayout groupMenuLayout;

    Button moreButton;
    Button cancelButton;
    Button backButton;
    Button enableButton;
    Button disableButton;
    Button enableButtonRight;
    Button disableButtonRight;
    public TextView totalCountText;
    String currentDomain;
    RobotoTextView headerName;

    /**
     * Per-report shared state from DirectoryListData.lookup, so it outlives this activity
     * instance; onBackPressed clears it.
     */
    protected DirectoryListData dataStore;
    /**
     * Database helper singleton; the scroll code sets its offset and row count just before each
     * load task, and that task reads them.
     */
    DatabaseHelper computerDatabase = null;
    /**
     * Gate for scroll-triggered loads, changed only through setCanLoadMore.
     */
    boolean canLoadMore = true;
    /**
     * While true, onScroll starts no load, so a refresh and a page load do not overlap; set
     * through setRefreshStarted.
     */
    boolean refreshStarted = false;
    /**
     * First visible row seen by the last onScroll. It starts at 1, not 0, so a scroll-state change
     * that arrives before any onScroll cannot trigger the reload at the top.
     */
    int lastFirstVisible = 1;
    /**
     * Grows by one for each in-window load step in onScroll, where the row count becomes
     * pageMultiplier times the batch size; it resets to 1 when the window moves.
     */
    int pageMultiplier = 1;
    /**
     * Set to 0 at the start of each scroll load and given a value only on the include-disabled
     * path; exposed through getLoadOffset.
     */
    Integer loadOffset = 0;
    /**
     * Replaced on every onScroll by the visible row count plus 3, and used as the overlap when the
     * window moves.
     */
    Integer pageSize = 10;
    /**
     * True only when a scroll-state change arrived with no onScroll since the one before it, which
     * is how the top-of-list gesture is recognised.
     */
    boolean scrollFlag = false;
    ArrayList<String> domainList;

    /**
     * Marks a window-moving load as running; it is set here and cleared only through
     * setLoadingMore.
     */
    boolean loadingMore = false;
    /**
     * Passed to LoadMoreComputerTask to say whether rows remain beyond the batch being loaded.
     */
    boolean hasMoreToLoad = false;

    Activity activity;
    ListView computerList;
    ImageView clearSearchButton;
    AdmpApplication admpApp;
    /**
     * Generation id of the shown report, passed to ComputerMgmtTask when an action covers every
     * object rather than a selection.
     */
    String generationId;
    /**
     * Keeps the clicked view so the dialog callback, which runs later, can pass it on; a second
     * confirmation before the first is answered replaces it.
     */
    View pendingView;
    /**
     * Kept so showNoNetwork can dismiss the popup; it is null until setupMoreButton has run.
     */
    ActionMenuPopup morePopupMenu;
    /**
     * True when the report id equals "210"; loadDomainList then keeps every domain without
     * checking isUserInDomain.
     */
    boolean specialView = false;


    /**
     * Inflates the action menu items into the optcontainer layout and keeps the five row layouts
     * in fields, so visibility can be switched later without new lookups.
     */
    private ViewGroup inflateActionMenu() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup actionMenuItems = (ViewGroup) layoutInflater.inflate(R.layout.computer_action_item,
                (LinearLayout) findViewById(R.id.optcontainer));

        enableMenuLayout = (RelativeLayout) actionMenuItems.findViewById(R.id.enableMenuDiv);
        disableMenuLayout = (RelativeLayout) actionMenuItems.findViewById(R.id.disableMenuDiv);
        resetMenuLayout = (RelativeLayout) actionMenuItems.findViewById(R.id.resetMenuDiv);
        deleteMenuLayout = (RelativeLayout) actionMenuItems.findViewById(R.id.deleteMenuDiv);
        groupMenuLayout = (RelativeLayout) actionMenuItems.findViewById(R.id.groupMenuDiv);

        return actionMenuItems;
    }

    /**
     * Builds the popup for the more button. The 110 and 12 dip offsets become pixels through the
     * display density: at density 2.0 the popup opens 220 px left of and 24 px below the anchor.
     * It relies on mainDataLayout already being found.
     */
    @SuppressLint("NewApi")
    public void setupMoreButton() {
        ViewGroup inflated = inflateActionMenu();
        final int moreOffsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
                .getDisplayMetrics());
        final int moreOffsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
                .getDisplayMetrics());

        moreButton = (Button) findViewById(R.id.morebutton);
        final ActionMenuPopup popupMenu = new ActionMenuPopup(moreButton, inflated, R.style.Animations_GrowFromTop,
                mainDataLayout);
        morePopupMenu = popupMenu;

        moreButton.setAlpha(1f);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An IllegalStateException from showing the popup is only logged, so the click
                    // does nothing instead of crashing the activity.
                    popupMenu.showDropDownAt(-moreOffsetX, moreOffsetY);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mainDataLayout.setAlpha(1f);

            }
        });
    }

    /**
     * Page size last set by onScroll, read through this getter.
     */
    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getLoadOffset() {
        return loadOffset;
    }

    /**
     * Report id of the subclass; it selects the DirectoryListData entry, the database page and the
     * module id used for domain filtering.
     */
    abstract public String getReportId();

    /**
     * Hides the network connection alert and shows the title bar again, or
     * the action bar when objects are selected
     */
    public void closeNetworkConnectionText(View v) {
        // The selection set picks which bar comes back: the title bar when nothing is selected,
        // otherwise the selection action bar that showNoNetwork hid.
        RelativeLayout networkErrorLayout = (RelativeLayout) findViewById(R.id.nonetworkconnection);
        networkErrorLayout.setVisibility(View.GONE);
        if (dataStore.getSelectedUsers().isEmpty()) {
            RelativeLayout topTitleLayout = (RelativeLayout) findViewById(R.id.toplay);
            topTitleLayout.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout actionBarLayout = (RelativeLayout) findViewById(R.id.backcontainer);
            actionBarLayout.setVisibility(View.VISIBLE);
        }

    }

    public void confirmBulkEnable(View v) {

    }

    public void confirmBulkDisable(View v) {

    }

    /**
     * Asks for confirmation first; only the OK button is set, so closing the dialog any other way
     * leaves the computers untouched.
     */
    public void confirmDelete(View v) {
        pendingView = v;
        AlertDialog.Builder confirmation = AppUtil
                .createAlertBuilder(
                        activity,
                        activity.getResources().getString(
                                R.string.admp_confirm_delete_selected_computers));
        confirmation.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComputer(pendingView);
                    }
                });
        AlertDialog alert = confirmation.create();
        alert.show();

    }

    /**
     * Same confirmation flow as confirmDelete, ending in resetComputer with the saved view.
     */
    public void confirmReset(View v) {
        pendingView = v;
        AlertDialog.Builder confirmation = AppUtil.createAlertBuilder(
                activity,
                activity.getResources().getString(R.string.admp_confirm_reset_selected_computers));
        confirmation.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetComputer(pendingView);
                    }
                });
        AlertDialog alert = confirmation.create();
        alert.show();
    }

    /**
     * Generation id stored by setGenerationId, null until that is called.
     */
    public String getGenerationId() {
        return generationId;
    }

    /**
     * This function will be invoked to delete computers it will call the
     * Computer Mgmt Task with proper parameters
     *
     * @param v View of the cliked button
     */
    public void deleteComputer(View v) {
        // With a selection and a network, starts ComputerMgmtTask with code 8, the report id and
        // the selected objects; without a network the banner shows; with no selection only a toast
        // appears.
        Log.d("COMPUTERLIST", " Delete computer Started ");

        if (dataStore.getSelectedUsers().size() > 0) {
            if (AppUtil.isNetworkAvailable(activity)) {
                new ComputerMgmtTask(activity, 8, getReportId(),
                        dataStore.getSelectedUsers()).executeTask();
            } else {
                showNoNetwork();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.admp_msg_computer_no_computer_selected), Toast.LENGTH_LONG)
                    .show();
        }

    }


    /**
     * This function will be invoked to disable computers it will call the
     * Computer Mgmt Task with proper parameters
     *
     * @param v View of the cliked button
     */
    public void disableComputer(View v) {
        // Same as enableComputer but with code 7; the all-objects form passes true and the
        // generation id in place of the report id and the selection.
        ComputerMgmtTask mgmtTask;
        Log.d("COMPUTERLIST", " Disable Computer Started");

        // With objects selected, only those objects are acted on. With nothing selected, a button
        // tagged "doAllObjects" acts on every object of the report generation instead.
        if (dataStore.getSelectedUsers().size() > 0) {
            if (AppUtil.isNetworkAvailable(activity)) {
                mgmtTask = new ComputerMgmtTask(activity, 7, getReportId(),
                        dataStore.getSelectedUsers());
                mgmtTask.executeTask();
            } else {
                showNoNetwork();
            }
        } else {
            Object tag = v.getTag();
            if ("doAllObjects".equals(tag)) {
                if (AppUtil.isNetworkAvailable(activity)) {
                    mgmtTask = new ComputerMgmtTask(activity, 7, true, generationId);
                    mgmtTask.executeTask();
                } else {
                    showNoNetwork();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.admp_msg_computer_no_computer_selected), Toast.LENGTH_LONG)
                        .show();
            }

        }

    }

    /**
     * With a selection, acts on it with code 6. With none, only a view whose tag equals
     * "doAllObjects" starts the task for the whole generation; any other view gets the
     * no-selection toast.
     */
    public void enableComputer(View v) {
        ComputerMgmtTask mgmtTask;
        Log.d("COMPUTERLIST", " Enable Computer Started");

        if (dataStore.getSelectedUsers().size() > 0) {
            if (AppUtil.isNetworkAvailable(activity)) {
                mgmtTask = new ComputerMgmtTask(activity, 6, getReportId(),
                        dataStore.getSelectedUsers());
                mgmtTask.executeTask();
            } else {
                showNoNetwork();
            }
        } else {
            Object tag = v.getTag();
            if ("doAllObjects".equals(tag)) {
                if (AppUtil.isNetworkAvailable(activity)) {
                    mgmtTask = new ComputerMgmtTask(activity, 6, true, generationId);
                    mgmtTask.executeTask();
                } else {
                    showNoNetwork();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.admp_msg_computer_no_computer_selected), Toast.LENGTH_LONG)
                        .show();
            }

        }

    }

    /**
     * List type supplied by the subclass.
     */
    public abstract String getListType();

    /**
     * Hides the right-hand enable and disable buttons, as showEmptyState does when the list has no
     * rows.
     */
    public void hideRightActionButtons() {
        enableButtonRight.setVisibility(View.GONE);
        disableButtonRight.setVisibility(View.GONE);

    }


    /**
     * This function will be invoked to manage all the group operation for the
     * computer objects either it'll add to a group or it'll removed from a
     * given group
     *
     * @param v View of the button
     */
    public void groupMgmt(View v) {
        // Needs a selection and a network. It turns the selection into group entries, hands them
        // over through dataStore and switches to GroupMembership.
        Log.d("COMPUTERLIST", " Group Mgmt Started");
        if (dataStore.getSelectedUsers().size() > 0) {
            if (AppUtil.isNetworkAvailable(activity)) {
                ArrayList<DirectoryUser> tmpList = dataStore.getSelectedUsers();
                ArrayList<GroupEntry> tmpGroup = new ArrayList<GroupEntry>();

                String samAccountName, ouName, sid, dn, objectGuid, userPrincipalName, computerName;
                // Each selected object gives one GroupEntry that copies its names, sid, GUID and
                // DN, with the boolean set to true for every entry.
                for (int i = 0; i < tmpList.size(); i++) {
                    samAccountName = tmpList.get(i).getSamAccountName();
                    ouName = tmpList.get(i).getOuName();
                    userPrincipalName = tmpList.get(i).getUserPrincipalName();
                    sid = tmpList.get(i).getSidString();
                    objectGuid = tmpList.get(i).getObjectGuid();
                    dn = tmpList.get(i).getDistinguishedName();
                    computerName = tmpList.get(i).getComputerName();

                    tmpGroup.add(new GroupEntry(samAccountName, ouName, true, userPrincipalName, sid, objectGuid, dn,
                            computerName));
                }
                // The entries go through dataStore rather than the intent, so GroupMembership must
                // use the same DirectoryListData entry.
                dataStore.setGroups(tmpGroup);

                // The report id and this subclass's class name travel as extras, so the next
                // screen can find the data and the activity to return to.
                Intent i = new Intent(ComputerListActivity.this, GroupMembership.class);
                i.putExtra("reportId", getReportId());
                i.putExtra("parentActivity", getClass().getName());
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // This activity finishes, so returning means starting it anew, and onCreate runs
                // again.
                finish();
            } else {
                showNoNetwork();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.admp_msg_computer_no_computer_selected), Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Reloads the allowed domains, writes the current domain into both header texts, and shows
     * either the picker (two or more domains) or the plain text (exactly one).
     */
    public void refreshDomainHeader() {
        // Domain Data from Application
        loadDomainList();

        Log.d("COMPUTERLIST", "Authenticated DomainList:" + domainList.toString());

        RelativeLayout spinnerLayout = (RelativeLayout) activity.findViewById(R.id.centerLay);
        RelativeLayout singleDomainLayout = (RelativeLayout) activity.findViewById(R.id.centerLay1);

        headerName = (RobotoTextView) findViewById(R.id.header_name);
        headerName.setText(currentDomain);
        TextView domainText = (TextView) findViewById(R.id.singleDomainText);
        domainText.setText(currentDomain);

        // The picker listener receives the filtered list, so it offers only domains that passed
        // loadDomainList.
        spinnerLayout.setOnClickListener(new DomainPickerListener(activity, 2,
                domainList));

        // An empty list also takes the picker branch, because only a size of exactly 1 shows the
        // single-domain text.
        if (domainList.size() == 1) {
            spinnerLayout.setVisibility(View.INVISIBLE);
            singleDomainLayout.setVisibility(View.VISIBLE);
        } else {
            spinnerLayout.setVisibility(View.VISIBLE);
            singleDomainLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Read by loadDomainList to skip the per-domain check.
     */
    public boolean isSpecialView() {
        return specialView;
    }

    /**
     * True from the moment a window-moving load starts until setLoadingMore(false) is called.
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Shows the empty view in place of the list and hides the right-hand buttons.
     */
    public void showEmptyState() {
        hideRightActionButtons();

        View favoritesEmptyView = findViewById(android.R.id.empty);
        ListView compList = (ListView) findViewById(android.R.id.list);
        compList.setVisibility(View.INVISIBLE);
        favoritesEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the new domain in dataStore and the session before the refresh task starts, then
     * updates the header and the action rows for that domain.
     */
    public void onDomainChanged(String domainName) {
        Log.d("COMPUTERLIST", " Domain Name :" + domainName + " change called from AdmpUIUtility ");
        dataStore.setDomainName(domainName);
        AppUtil.saveSession(admpApp);
        new RefreshComputerListTask(activity, false).execute();
        headerName.setText(domainName);
        updateActionButtonVisibility(domainName);
    }

    /**
     * Used to restart the in-window growth in onScroll at one batch.
     */
    public void resetPageMultiplier() {
        pageMultiplier = 1;
    }

    /**
     * Builds domainList from the application's names. The first entry equal to the fixed
     * authentication label is removed from the list that getDomainNames returned.
     */
    public void loadDomainList(){
        ArrayList<String> originalList = admpApp.getDomainNames();
        for (int j = 0; j < originalList.size(); j++){
            String domainName = originalList.get(j);
            if("ADManager Plus Authentication".equals(domainName)){
                originalList.remove(j);
                break;
            }
        }
        // Once the first name is added, domainList is a new list, so filtering does not touch
        // originalList.
        domainList = new ArrayList<String>();
        long modID = AppUtil.getModuleId(getReportId());
        try {
            // For builds of 6500 or later, a domain stays only if isUserInDomain allows it for
            // this report's module id, or the view is special; older builds keep all names.
            if(admpApp.getBuildNumber()>=6500)
            {
                for(String name : originalList){
                    if(admpApp.isUserInDomain(modID, name) || isSpecialView()){
                        domainList.add(name);
                    }
                }
            }else{
                domainList = originalList;
            }
        }catch (Exception e) {
            e.printStackTrace();
            if("NullAuthObject".equals(e.getMessage())){
                AppUtil.goToLoginPage(this);
            }
        }

        // When the current domain was filtered out, the first allowed domain becomes current in
        // both dataStore and currentDomain; an empty list leaves the domain as it was.
        if (!domainList.contains(currentDomain) && domainList.size() != 0){
            dataStore.setDomainName(domainList.get(0));
            currentDomain = dataStore.getDomainName();
        }
    }

    /**
     * Clears the report's shared state before leaving, so the next list of this report starts
     * fresh, then goes to HomePage through BackClickListener with no view.
     */
    @Override
    public void onBackPressed() {
        dataStore.clear();
        BackClickListener backAction = new BackClickListener(this, "com.calvodex.admp.activities.HomePage");
        backAction.onClick(null);
    }

    /**
     * Shows the total count in a form the subclass decides.
     */
    abstract public void updateTotalCount(int ct);

    /**
     * Runs when setContentView finishes, so the list gets its empty view before onCreate looks
     * anything else up.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View favoritesEmptyView = findViewById(android.R.id.empty);
        ListView compList = (ListView) findViewById(android.R.id.list);
        compList.setEmptyView(favoritesEmptyView);
    }

    /**
     * This function will be called first before rendering the UI it'll detect
     * the necessary stuff and prepare particular variables
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the report's data store must exist before any view logic,
        // mainDataLayout before setupMoreButton, the popup rows before
        // updateActionButtonVisibility, and currentDomain before refreshDomainHeader.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.computer_list);
        computerDatabase = DatabaseHelper.getInstance(getApplicationContext());
        activity = this;

        // getReportId is called here, before any subclass state set later in onCreate, so it must
        // work this early.
        dataStore = DirectoryListData.lookup(getReportId());

        admpApp = (AdmpApplication) getApplication();
        AppUtil.checkSession(admpApp);

        computerList = (ListView) findViewById(android.R.id.list);
        totalCountText = (TextView) activity.findViewById(R.id.totalcountmessage);
        // The count starts at 0 and is updated once data arrives.
        updateTotalCount(0);

        cancelSearchText = (TextView) findViewById(R.id.cancel);

        ListAdapter adapter;

        Log.d("COMPUTERLIST", " ListView Adapter set");

        backContainer = (RelativeLayout) findViewById(R.id.backcontainer);
        showSearchLayout = (RelativeLayout) findViewById(R.id.showSearchDiv);
        searchLayout = (RelativeLayout) findViewById(R.id.searchDiv);
        topLayout = (RelativeLayout) findViewById(R.id.toplay);
        searchText = (EditText) findViewById(R.id.searchText);

        clearSearchButton = (ImageView) findViewById(R.id.clearsearch);

        mainDataLayout = (RelativeLayout) findViewById(R.id.mainDataLay);
        moreButton = (Button) findViewById(R.id.morebutton);
        cancelButton = (Button) findViewById(R.id.cancelbutton);
        backButton = (Button) findViewById(R.id.backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back Clicked
                activity.onBackPressed();
            }
        });
        enableButton = (Button) findViewById(R.id.enablebutton);
        enableButtonRight = (Button) findViewById(R.id.enablebuttonR);
        disableButton = (Button) findViewById(R.id.disablebutton);
        disableButtonRight = (Button) findViewById(R.id.disablebuttonR);
        // Creates the popup and the action rows that updateActionButtonVisibility and
        // showNoNetwork use later.
        setupMoreButton();

        // Must be set before refreshDomainHeader, which calls loadDomainList and reads
        // isSpecialView.
        specialView = "210".equals(getReportId());

        // Leaves selection mode: it shows the title bar, drops the selection and the stored rows
        // JSON, then reloads the list.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            /**
             * On cancel button of Top Layout It will restore the top title back
             */
            @Override
            public void onClick(View v) {
                backContainer.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);

                if (dataStore != null) {
                    dataStore.setSelectedUsers(null);
                    dataStore.setRowsJson(null);
                }

                new RefreshComputerListTask(activity, false).execute();

            }
        });

        // Swaps the search prompt for the field, focuses it and opens the soft keyboard.
        showSearchLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * When Clicked on Search text it will change the layout filling
             * only search layout and search text field and Key Board
             */
            @Override
            public void onClick(View v) {
                showSearchLayout.setVisibility(View.INVISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                InputMethodManager imm;
                searchText.setFocusableInTouchMode(true);
                searchText.requestFocus();
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchText, 0);

            }
        });

        RelativeLayout nwErrorLayout = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);

        // The domain comes from the report's data store; refreshDomainHeader may replace it with
        // the first allowed domain.
        currentDomain = dataStore.getDomainName();

        refreshDomainHeader();

        searchText.setOnKeyListener(new SearchKeyListener(activity, computerDatabase, computerList,
                2));
        cancelSearchText.setOnClickListener(new SearchCancelListener(activity, computerDatabase, computerList,
                2));

        clearSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchText.setText("");

            }
        });

        // The first cursor comes from whatever the database already holds for this report, so rows
        // can show before the refresh task ends.
        Cursor computerCursor = computerDatabase.getComputerPage(dataStore, getReportId());

        // An adapter already attached is reused, and the new cursor is then left unused; otherwise
        // a new ComputerListAdapter wraps it.
        ComputerListAdapter listAdapterTmp = (ComputerListAdapter) getListAdapter(); // try to reuse adapter
        if (listAdapterTmp != null) {
            adapter = listAdapterTmp;
        } else {
            adapter = new ComputerListAdapter(getApplicationContext(), computerCursor, activity);
        }

        setListAdapter(adapter);

        // Without a network, only the banner shows and the cached rows stay.
        if (AppUtil.isNetworkAvailable(activity)) {
            new RefreshComputerListTask(activity, false).execute();
        } else {
            showNoNetwork();
        }

        updateActionButtonVisibility(currentDomain);

        // A search saved in dataStore is restored into the field, so the filtered view survives a
        // restart of the activity.
        String searchString = dataStore.getSearchValue();
        if (searchString != null && !"".equals(searchString)) {
            showSearchLayout.setVisibility(View.INVISIBLE);
            showSearchLayout.setVisibility(View.INVISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            searchText.setText(searchString);
            searchText.setFocusableInTouchMode(true);
            searchText.requestFocus();
        }

        // Two-way paging: onScroll moves the loaded window forward near the bottom, and
        // onScrollStateChanged moves it back when the top is reached.
        computerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                Integer timeOut = dataStore.getDefaultTimeout();

                // Reached the top of the list: load the previous rows again
                if (scrollFlag && lastFirstVisible == 0 && dataStore.getTimeout() > timeOut) {
                    hasMoreToLoad = false;
                    dataStore.setPending(true);
                    dataStore.setIncludeDisabled(true);

                    // The window moves back by one default step. With a timeout of 300 and a
                    // default of 100, the timeout becomes 200, the offset 100 and the row count
                    // 100 plus the page size, so the earlier rows load again with an overlap.
                    dataStore.setTimeout(dataStore.getTimeout() - timeOut);
                    computerDatabase.setOffset(dataStore.getTimeout() - timeOut);
                    computerDatabase.setRowCount(timeOut + pageSize);

                    new LoadMoreComputerTask(activity, false).executeTask();
                }

                // It is set after the check, so the reload needs two state changes with no
                // onScroll between them while the first row is at the top.
                scrollFlag = true;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                boolean hasMore;

                // Timeout is used here as the end of the loaded window, and the default timeout as
                // the step it moves by.
                Integer timeOut = dataStore.getTimeout();
                Integer defaultTimeout = dataStore.getDefaultTimeout();

                Integer totalObjectsLoaded = dataStore.computeStartRow();
                Integer batchSize = dataStore.getPageSize();
                hasMoreToLoad = true;

                // The look-ahead of 3 rows lets the load start before the last row scrolls into
                // view.
                pageSize = visibleItemCount + 3;
                // Worked case: first 5, visible 8, total 16 gives 5 + 8 + 3 = 16, which is not
                // less than 16, so a load is due.
                boolean isLoadMore = (firstVisibleItem + visibleItemCount + 3) >= totalItemCount;

                // Once the rows loaded pass one default step, more rows exist when the count is
                // past the window end; before that, when it is past the rows loaded.
                if (totalObjectsLoaded > defaultTimeout) {
                    hasMore = dataStore.getCount() > timeOut;
                } else {
                    hasMore = dataStore.getCount() > totalObjectsLoaded;
                }
                Log.d("COMPUTERLIST", dataStore.getCount() + " HasMore " + hasMore + " isLoadMore " + isLoadMore
                        + " canLoadMore " + canLoadMore + " refreshStarted :" + refreshStarted);

                // A load starts only when rows remain, the list is near its end, loading is
                // allowed and no refresh is running.
                if (hasMore && isLoadMore && canLoadMore && !refreshStarted) {

                    loadOffset = 0;

                    // Include-disabled path: the window always moves one step ahead. With a
                    // timeout of 100, a default of 100, 150 loaded and a batch of 25, 175 is not
                    // above 200, so loadOffset becomes 25 and the timeout 200.
                    if (dataStore.isIncludeDisabled()) {
                        loadingMore = true;
                        computerDatabase.setOffset(timeOut - pageSize);
                        computerDatabase.setRowCount(defaultTimeout + pageSize);
                        if ((totalObjectsLoaded + batchSize) > (timeOut + defaultTimeout)) {
                            hasMoreToLoad = false;
                        } else {
                            loadOffset = (timeOut + defaultTimeout) - (totalObjectsLoaded + batchSize);
                        }
                        dataStore.setTimeout(timeOut + defaultTimeout);
                    } else {

                        // Inside the window, the row count grows in whole batches: with a batch of
                        // 25, pageMultiplier goes from 1 to 2 and 50 rows are asked for. Near the
                        // window end, the window moves instead and the multiplier goes back to 1.
                        if (totalObjectsLoaded < (timeOut - batchSize)) {
                            computerDatabase.setRowCount(++pageMultiplier * batchSize);
                        } else {
                            pageMultiplier = 1;
                            loadingMore = true;
                            computerDatabase.setOffset(timeOut - pageSize);
                            // The row count reaches from the window end to one batch past the next
                            // row.
                            computerDatabase.setRowCount((dataStore.getNextRow() + batchSize) - timeOut);
                            dataStore.setTimeout(timeOut + defaultTimeout);
                        }
                    }
                    // Having loaded more rows than the count means nothing is left, whatever the
                    // branch above decided.
                    if (totalObjectsLoaded > dataStore.getCount()) {
                        hasMoreToLoad = false;
                    }
                    Log.d("COMPUTERLIST", " LoadMore computer task called ");
                    new LoadMoreComputerTask(activity, hasMoreToLoad).executeTask();
                }

                // Recorded for onScrollStateChanged's top check; clearing scrollFlag marks that a
                // scroll happened since the last state change.
                lastFirstVisible = firstVisibleItem;
                scrollFlag = false;
            }
        });
        Log.d("COMPUTERLIST", " All Onlcick listener set for the search and cancel and power off");
    }

    /**
     * This will be invoked when a drop down is seleced it'll refresh the data
     * after selecting the domain from the spinner
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // Spinner path: stores the domain and the session, then swaps in a cursor filtered to that
        // domain without a network refresh.
        ComputerListAdapter adapter;
        String itemAtPosition = (String) parent.getItemAtPosition(pos);
        dataStore.setDomainName(itemAtPosition);
        ((Spinner) parent).setSelection(pos);
        AppUtil.saveSession(admpApp);

        // changeCursor replaces the adapter's cursor with the domain's cursor; the count and
        // header are then updated to match.
        Cursor computerCursor = computerDatabase.getComputersByDomain(itemAtPosition, getReportId());
        adapter = (ComputerListAdapter) getListAdapter();

        adapter.changeCursor(computerCursor);
        adapter.notifyDataSetChanged();
        updateTotalCount(dataStore.getCount());
        RobotoTextView headerName = (RobotoTextView) activity.findViewById(R.id.header_name);
        headerName.setText(dataStore.getDomainName());
        TextView domainText = (TextView) findViewById(R.id.singleDomainText);
        domainText.setText(itemAtPosition);
        Log.d("COMPUTERLIST", " DomainName set in ADObject in AdmpApplication in List actvity : OnItemSelected "
                + itemAtPosition + " Position :" + pos);
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /*
     * On pause lifecycle of Android - marks the application as being in
     * background
     */
    @Override
    protected void onPause() {
        // Saves the session each time the activity leaves the foreground.
        super.onPause();
        AppUtil.saveSession((AdmpApplication) getApplication());
    }

    @Override
    protected void onRestart() {
        // onRestart, onStart and onResume all run checkSession again, so a session that ended
        // while the activity was hidden is handled before use.
        super.onRestart();
        AppUtil.checkSession((AdmpApplication) getApplication());
    }

    /*
     * On resume lifecycle of Android - marks the application as not being in
     * background
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.checkSession((AdmpApplication) getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.checkSession((AdmpApplication) getApplication());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sizes the header domain texts to the display width less the given
     * dimension and places the drop down arrow beside the header.
     *
     * @param px dimension in dip to leave free
     */
    public void adjustHeaderWidth(int px) {
        // Width math: at density 2.0, a px of 100 dip gives 200 px of space, so on a display 1080
        // px wide both domain texts get 880 px.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Calculates the space left for the layout to enclose with the domain
        // text
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, this.getResources()
                .getDisplayMetrics());
        TextView singleDomainText = (TextView) findViewById(R.id.singleDomainText);
        TextView centerText = (RobotoTextView) findViewById(R.id.header_name);
        ImageView downArrow = (ImageView) findViewById(R.id.spinner_more);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels - space,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Sets the adjusted dimensions for all the layouts to center align all
        // the domain text on the header
        singleDomainText.setLayoutParams(params);
        centerText.setLayoutParams(params);

        RelativeLayout.LayoutParams downArrowLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The arrow sits right of the header text and shares its bottom edge, so it follows the
        // text's new width.
        downArrowLayout.addRule(RelativeLayout.RIGHT_OF, R.id.header_name);
        downArrowLayout.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_name);

        downArrow.setLayoutParams(downArrowLayout);

    }

    /*
     * Keeps the generation id of the report shown.
     */
    public void setGenerationId(String generationId) {
        this.generationId = generationId;
    }


    /**
     * This will be invoked for setting up that the list is currently in loading
     * mode
     *
     * @param loading boolean set it as true while loading the list or else set it as
     *                false
     */
    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }

    /**
     * A manual refresh runs the task with true, unlike the false used elsewhere. Without a network
     * it shows the banner and hides the title bar, but it leaves the popup and the selection bar
     * as they are.
     */
    public void refreshComputer(View v) {
        if (AppUtil.isNetworkAvailable(activity)) {
            new RefreshComputerListTask(activity, true).execute();
            updateActionButtonVisibility(dataStore.getDomainName());
        } else {
            RelativeLayout noNwLayout = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
            noNwLayout.setVisibility(View.VISIBLE);
            RelativeLayout topLay = (RelativeLayout) activity.findViewById(R.id.toplay);
            topLay.setVisibility(View.GONE);
        }
    }

    /**
     * This function will be invoked to reset computers it will call the
     * Computer Mgmt Task with proper parameters
     *
     * @param v View of the cliked button
     */
    public void resetComputer(View v) {
        // Same checks as deleteComputer, with code 9.
        Log.d("COMPUTERLIST", " Reset computer Started ");

        if (dataStore.getSelectedUsers().size() > 0) {
            if (AppUtil.isNetworkAvailable(activity)) {
                new ComputerMgmtTask(activity, 9, getReportId(), dataStore.getSelectedUsers())
                        .executeTask();
            } else {
                showNoNetwork();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.admp_msg_computer_no_computer_selected), Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * This will be invoked for setting up that the list has more elements to be
     * rendered
     *
     * @param canLoad boolean - set it as true if execution needs more datas to be
     *                loaded else set it as false
     */
    public void setCanLoadMore(boolean canLoad) {
        this.canLoadMore = canLoad;
    }

    /**
     * Set while a refresh runs so onScroll does not start loads during it.
     */
    public void setRefreshStarted(boolean isStarted) {
        refreshStarted = isStarted;
    }

    /**
     * Each menu row shows only if isUserInDomain allows its fixed id for the domain: one id covers
     * both enable and disable, and one id each covers reset, delete and group. visibleCount counts
     * allowed ids, not rows.
     */
    public void updateActionButtonVisibility(String domainName) {
        try {
            int visibleCount = 0;
            long reportId = 1036;
            if (!admpApp.isUserInDomain(reportId, domainName)) {
                enableMenuLayout.setVisibility(View.GONE);
                disableMenuLayout.setVisibility(View.GONE);
            } else {
                enableMenuLayout.setVisibility(View.VISIBLE);
                disableMenuLayout.setVisibility(View.VISIBLE);
                visibleCount++;
            }

            reportId = 1290;
            if (!admpApp.isUserInDomain(reportId, domainName)) {
                resetMenuLayout.setVisibility(View.GONE);
            } else {
                resetMenuLayout.setVisibility(View.VISIBLE);
                visibleCount++;
            }

            reportId = 1200;
            if (!admpApp.isUserInDomain(reportId, domainName)) {
                deleteMenuLayout.setVisibility(View.GONE);
            } else {
                deleteMenuLayout.setVisibility(View.VISIBLE);
                visibleCount++;
            }

            reportId = 1034;
            if (!admpApp.isUserInDomain(reportId, domainName)) {
                groupMenuLayout.setVisibility(View.GONE);
            } else {
                groupMenuLayout.setVisibility(View.VISIBLE);
                visibleCount++;
            }

            // The more button is hidden when no id is allowed, so an empty popup can never open.
            if (visibleCount == 0) {
                moreButton.setVisibility(View.GONE);

            } else {
                moreButton.setVisibility(View.VISIBLE);

            }
        }
        catch (Exception e) {
            // An exception can stop partway, leaving some rows updated and some not; the message
            // "NullAuthObject" also sends the user to the login page.
            e.printStackTrace();
            if("NullAuthObject".equals(e.getMessage())){
                AppUtil.goToLoginPage(this);
            }
        }
    }

    /**
     * Shows the no-network banner, hides the selection bar and closes the popup;
     * closeNetworkConnectionText brings back the right bar.
     */
    public void showNoNetwork() {
        RelativeLayout noNetworkConnection = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
        noNetworkConnection.setVisibility(View.VISIBLE);
        RelativeLayout backContainerLayout = (RelativeLayout) activity.findViewById(R.id.backcontainer);
        backContainerLayout.setVisibility(View.GONE);
        morePopupMenu.dismiss();
    }


}
