/*
 * Removes one group by name from one of three local lists behind the GroupMembership screen and
 * redraws that list, with no network request. executeTask uses listType to pick a list view, an
 * empty-state view and a pair of lists from the DirectoryListData looked up by report id. It drops
 * the first matching item from the shown list, deselects matches in the paired list, and writes
 * both back. It then calls onTaskComplete(null) itself. onTaskComplete builds a new adapter,
 * updates the count label for that list and switches between the list and the empty-state view.
 * The activity must be a GroupMembership.
 */
package app.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.GroupMembership;

import app.adapters.GroupRemoveAdapter;
import app.callback.TaskCallback;
import app.database.DirectoryListData;
import app.database.GroupItem;

import java.util.ArrayList;

/**
 * its used for removing or updating the group from Add List, Remove List, Primary List based on the listType
 * Add List type = 1
 * Remove List type = 2
 * Primary List type = 3
 */
public class RemoveGroupListTask implements TaskCallback {

    Activity activity;

    ListView listView;

    TextView noResultView;

    GroupRemoveAdapter adapter;

    ArrayList<GroupItem> items = new ArrayList<GroupItem>();

    String groupName;

    /**
     * The paired list for this listType. Its matching items are deselected but not removed.
     */
    ArrayList<GroupItem> otherItems = new ArrayList<GroupItem>();
    /**
     * based on listType
     * Add List type = 1
     * Remove List type = 2
     * Primary List type = 3
     * we decide the List to update locally
     */
    int listType;

    /**
     *
     * @param activity current activity
     * @param groupName name of the group to be removed locally from list
     * @param listType Add List type = 1, Remove List type = 2, Primary List type = 3
     */
    public RemoveGroupListTask(Activity activity,String groupName,int listType){
        this.activity = activity;
        this.groupName = groupName;
        this.listType = listType;
    }
    @Override
    public void onTaskStarted() {

    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onTaskComplete(String result) {
        Log.d("RemoveGroupFromListTask"," onTaskComplete : Result :: "+result);
        // The three branches differ only in which count label shows the new size. All of them use
        // the add_list row layout.
        if(listType == 1){
            adapter = new GroupRemoveAdapter(activity,R.layout.add_list, items);
            GroupMembership homeActivity = (GroupMembership)activity;
            homeActivity.addCountText.setText(Integer.toString(items.size()));
        }
        if(listType == 2){
            adapter = new GroupRemoveAdapter(activity, R.layout.add_list, items);
            GroupMembership homeActivity = (GroupMembership)activity;
            homeActivity.removeCountText.setText(Integer.toString(items.size()));
        }

        if(listType == 3){
            adapter = new GroupRemoveAdapter(activity, R.layout.add_list, items);
            GroupMembership homeActivity = (GroupMembership)activity;
            homeActivity.primaryCountText.setText(Integer.toString(items.size()));
        }


        // An empty list hides the ListView and shows the empty-state view. The adapter is then
        // never attached.
        if(items.size() == 0) {
            listView.setVisibility(View.INVISIBLE);
            noResultView.setVisibility(View.VISIBLE);
        }else{
            listView.setAdapter(adapter);
            noResultView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }

    }

    public void executeTask() {
        Log.d("RemoveGroupFromListTask"," executeTask started..");

        DirectoryListData directoryListData = DirectoryListData.lookup(((GroupMembership)activity).getReportId());

        if(listType == 1) {
            listView = (ListView)activity.findViewById(R.id.add_list);
            items = directoryListData.getRejectedRequests();
            noResultView = (TextView)activity.findViewById(R.id.add_noresult);

            otherItems = directoryListData.getPendingRequests();
        }
        if(listType == 2) {
            listView = (ListView)activity.findViewById(R.id.remove_list);
            items = directoryListData.getDraftRequests();
            noResultView = (TextView)activity.findViewById(R.id.remove_noresult);

            otherItems = directoryListData.getCompletedRequests();
        }
        if(listType == 3) {
            listView = (ListView)activity.findViewById(R.id.primary_list);
            items = directoryListData.getForwardedRequests();
            noResultView = (TextView)activity.findViewById(R.id.primary_noresult);

            otherItems = directoryListData.getCancelledRequests();
        }


        // Removes only the first item with a matching name. The break also stops the loop from
        // running on with indexes that shifted after the removal.
        for(int i=0;i<items.size();i++){
            if(items.get(i).getName().equals(groupName)){
                items.remove(i);
                break;
            }
        }

        // Every matching item is deselected, not only the first.
        for(int i=0;i<otherItems.size();i++){
            if(otherItems.get(i).getName().equals(groupName)){
                otherItems.get(i).setSelected(false);
            }
        }

        if(listType == 1){
            directoryListData.setRejectedRequests(items);
            directoryListData.setPendingRequests(otherItems);
        }
        if(listType == 2){
            directoryListData.setDraftRequests(items);
            directoryListData.setCompletedRequests(otherItems);
        }
        if(listType == 3){
            directoryListData.setForwardedRequests(items);
            directoryListData.setCancelledRequests(otherItems);
        }

        // Called directly and at once on the calling thread. The null result is only logged.
        onTaskComplete(null);
    }
}
