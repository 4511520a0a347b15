/*
 * Shows the workflow request held by the WorkflowManager singleton and offers the actions the user
 * may take on it. onCreate reads the current ServiceRequest once. From its manage flag, workflow
 * stage, workflow status and status it decides which action layouts become visible. It then fills
 * the text fields, builds a history table from a JSON array and up to two task tables from JSON
 * arrays. Each action handler opens a CommentDialog with a numeric type when the network is up,
 * and otherwise swaps the main layout for a no-network panel. Tapping a task's object count copies
 * that task's ids onto the shared request, stores the request back in WorkflowManager and moves to
 * RequestObjectList.
 */
package com.calvodex.admp.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.login.BaseActivity;
import app.database.ServiceRequest;
import app.database.WorkflowManager;
import com.calvodex.admp.listener.BackClickListener;
import util.AppUtil;
import com.calvodex.admp.view.CommentDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestDetails extends BaseActivity
{
	Button backButton;
	Button reviewButton;
	Button approveButton;
	Button executeButton;
	TextView subjectView;
	TextView requestIdView;
	TextView descriptionView;
	TextView priorityView;
	TextView createdTimeView;
	TextView workflowStatusView;
	TextView requestStatusView;
	TextView titleView;
	TextView historyToggle;
	AdmpApplication admpApplication;
	RelativeLayout reviewLayout;
	RelativeLayout approveLayout;
	RelativeLayout executeLayout;
	RelativeLayout closeLayout;
	RelativeLayout cancelLayout;
	
	/**
	 * The request shown on this screen. It is read from WorkflowManager in onCreate, and the task
	 * listeners mutate it and store it back before opening RequestObjectList.
	 */
	ServiceRequest requestData;
	/**
	 * Holds this activity. It is used as the Context for resources, localized text and the comment
	 * dialog.
	 */
	Activity activity=null;
	/**
	 * Class name handed to BackClickListener on back. This default is kept when the launching
	 * intent has no previousActivity extra.
	 */
	String previousActivity="com.calvodex.admp.activities.AllRequestList";
	
	/**
	 * Builds the whole screen in one pass. It needs WorkflowManager to already hold a current
	 * request, because requestData is dereferenced straight away.
	 */
	@SuppressLint("NewApi")
    @TargetApi(14)
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_details);
		Intent in=getIntent();

		if(in.hasExtra("previousActivity"))
		{
			previousActivity=in.getStringExtra("previousActivity");
		}
		activity=this;
		admpApplication=(AdmpApplication)getApplication();
		WorkflowManager workflowManager=WorkflowManager.getInstance();
		requestData=workflowManager.getCurrentRequest();
		reviewLayout=(RelativeLayout)findViewById(R.id.reviewLay);
        approveLayout=(RelativeLayout)findViewById(R.id.approveLay);
        executeLayout=(RelativeLayout)findViewById(R.id.executeLay);
        closeLayout=(RelativeLayout)findViewById(R.id.closeLay);
        cancelLayout=(RelativeLayout)findViewById(R.id.cancelLay);
        // The three per-stage buttons use the rejectButton ids. Their caption is set below only
        // for the stage that is shown.
        reviewButton=(Button)findViewById(R.id.rejectButton1);
        approveButton=(Button)findViewById(R.id.rejectButton2);
        executeButton=(Button)findViewById(R.id.rejectButton3);
        // authorizedToManage and currentWorkflow are boxed; a null authorizedToManage throws on
        // unboxing in the condition below, while a null currentWorkflow is guarded.
        Boolean authorizedToManage=requestData.getAuthorizedToManage();
        Integer currentWorkflow=requestData.getCurrentWorkflow();
        String status=requestData.getStatus();
        
        // Only an open request the user may manage, at a nonzero workflow stage, gets a per-stage
        // reject/cancel button; the caption reads cancel when the user is the requester, reject
        // otherwise.
        if(authorizedToManage && (currentWorkflow != null && currentWorkflow != 0) && "admp.workflow.view_request.status.open".equals(status))
        {
        	String caption;
        	if(requestData.getSameAsRequester())
        	{
        		caption=activity.getResources().getString(R.string.admp_workflow_request_cancel);
        	}
        	else
        	{
        		caption=activity.getResources().getString(R.string.admp_workflow_request_reject);
        	}
        	// The workflow stage picks which layout shows: 2 review, 3 approve, 4 execute. Any
        	// other nonzero stage shows no button.
        	switch(currentWorkflow)
            {
            	// For example, stage 3 with sameAsRequester true shows only the approve layout,
            	// captioned cancel. A tap on that button goes to rejectRequest, whose title
            	// follows the same flag.
            	case 2:reviewButton.setText(caption);
            		reviewLayout.setVisibility(View.VISIBLE);
            		break;
            	case 3:approveButton.setText(caption);
		           approveLayout.setVisibility(View.VISIBLE);	
           		   break;
            	case 4:executeButton.setText(caption);
            	executeLayout.setVisibility(View.VISIBLE);				
            		break;
            }
        }
        else
        {
        	// Otherwise only an open request in workflow status 1 whose requester is the user offers
        	// cancel.
        	if(!authorizedToManage && (requestData.getWfStatus() == 1 ) && requestData.getSameAsRequester() && "admp.workflow.view_request.status.open".equals(status))
        	{
        		  cancelLayout.setVisibility(View.VISIBLE);	
        	}
        }
        // Close is offered independently of the branches above, for workflow statuses 4, 5 and 8
        // while still open.
        if(((requestData.getWfStatus() == 4) || (requestData.getWfStatus() == 8) || (requestData.getWfStatus() == 5)) && "admp.workflow.view_request.status.open".equals(status))
        {
        	closeLayout.setVisibility(View.VISIBLE);
        }
		
		subjectView=(TextView)findViewById(R.id.subjectVal);
		subjectView.setText(requestData.getSubject());
		titleView=(TextView)findViewById(R.id.titleText);
		titleView.setText(requestData.getSubject());
		requestIdView=(TextView)findViewById(R.id.requestIdVal);
		requestIdView.setText(requestData.getRequestId());
		descriptionView=(TextView)findViewById(R.id.descriptionVal);
		// The created-time field below shows the department field, which RequestDetailsTask fills
		// with the request's creation time.
		descriptionView.setText(requestData.getDescription());
		priorityView=(TextView)findViewById(R.id.priorityVal);
		RelativeLayout priorityLayout=(RelativeLayout)findViewById(R.id.priorityLayout);
		ImageView priorityImage=(ImageView)findViewById(R.id.priority_icon);
		// The priority key picks both the box background and the icon. A null or unmatched
		// priority leaves the layout defaults, while the label below is still localized from the
		// raw key.
		if("admp.workflow.view_request.priority.normal".equals(requestData.getPriority()))
		{
			priorityLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_blue_box));
			priorityImage.setBackground(getResources().getDrawable(R.drawable.prioritynormal));
		}
		else if("admp.workflow.view_request.priority.high".equals(requestData.getPriority()))
		{
			priorityLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_red_box));
			priorityImage.setBackground(getResources().getDrawable(R.drawable.priorityhigh));
		}
		else if("admp.workflow.view_request.priority.medium".equals(requestData.getPriority()))
		{
			priorityLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_orange_box));
			priorityImage.setBackground(getResources().getDrawable(R.drawable.prioritymedium));
		}
		else if("admp.workflow.view_request.priority.low".equals(requestData.getPriority()))
		{
			priorityLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_yellow_box));
			priorityImage.setBackground(getResources().getDrawable(R.drawable.prioritylow));
		}
		priorityView.setText(AppUtil.getLocalizedText(activity, requestData.getPriority()));
		createdTimeView=(TextView)findViewById(R.id.createdTimeVal);
        createdTimeView.setText(requestData.getDepartment());

		workflowStatusView=(TextView)findViewById(R.id.workFlowStatusVal);
        workflowStatusView.setText(AppUtil.getLocalizedText(activity,requestData.getWorkflowStatus()));
		
		requestStatusView=(TextView)findViewById(R.id.requestStatusVal);
		// One colour marks an open status and the other marks every other status, including null.
		if("admp.workflow.view_request.status.open".equals(requestData.getStatus()))
		{
			requestStatusView.setTextColor(Color.parseColor("#7FBB47"));
		}
		else
		{
			requestStatusView.setTextColor(Color.parseColor("#E4474F"));
		}
		
		// Any status key containing "error" is shown with the closed string instead of its
		// localized text. Its colour was already chosen above, so it keeps the non-open colour.
		if(requestData.getStatus().contains("error"))
		{
			
			requestStatusView.setText(R.string.admp_workflow_view_request_status_closed);
		}
		else
		{
			requestStatusView.setText(AppUtil.getLocalizedText(activity,requestData.getStatus()));
			
		}
		// Every history text shares this one params object: weight 1, fill width, and a 30-pixel
		// left and 6-pixel bottom margin.
		TableRow.LayoutParams historyTextParams=new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		historyTextParams.weight=1;
		TableLayout historyTableLayout=(TableLayout)findViewById(R.id.RequestHistoryVal);
		// This object has width 0. Its margins are set inside the history loop, and it is also
		// used to add the first task table's data rows.
		TableLayout.LayoutParams historyMarginParams=new TableLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		historyTextParams.setMargins(30, 0, 0, 6);
		TableLayout.LayoutParams historyRowParams=new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		try
		{
			// getHistoryDetails must be a JSON array; each entry becomes one multi-line row. If
			// parsing fails, the stack trace is printed and the history table stays empty.
			JSONArray history=new JSONArray(requestData.getHistoryDetails());
			for(int i=0;i<history.length();i++)
			{
				TableRow row=new TableRow(this);
				TextView descripView=new TextView(this);
				descripView.setText(history.getString(i));
				descripView.setLayoutParams(historyTextParams);
				descripView.setTextColor(Color.parseColor("#535353"));
				descripView.setTextSize(13);
				descripView.setSingleLine(false);
				row.addView(descripView);
				historyMarginParams.setMargins(5, 6, 5, 6);
			    row.setLayoutParams(historyRowParams);
				historyTableLayout.addView(row);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		historyToggle=(TextView)findViewById(R.id.showRequestHistory);
	
		// Flips the history table between VISIBLE and GONE. The label is set to the action the
		// next tap would perform: show while the table is hidden, hide while it is visible.
		historyToggle.setOnClickListener(new OnClickListener ()
		                                {
                                          public void onClick(View v) 
                                          {
                                        	  try
                                        	  {
                                        		  TableLayout historyTable=(TableLayout)findViewById(R.id.RequestHistoryVal);
                                        		  TextView showHistory=(TextView)findViewById(R.id.showRequestHistory);
                                        		  if(historyTable.getVisibility()==View.VISIBLE)
                                        		  {
                                        			  showHistory.setText(getResources().getString(R.string.admp_common_show_caps));
                                        			  historyTable.setVisibility(View.GONE) ;
                                        	      }
                                        		  else
                                        		  {
                                        			  showHistory.setText(getResources().getString(R.string.admp_common_hide_caps));
                                        			  historyTable.setVisibility(View.VISIBLE);
                                        		  }
                                        	  }
                                        	  catch(Exception e)
                                        	  {
                                        		  e.printStackTrace();
                                        	  }
                                          }
					                   });
		// Both task tables share this try. An exception in the first, such as a task lacking a
		// required key, also stops the successive table from being built.
		try
		{
			TableLayout.LayoutParams taskParams=new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 with zero width gives each column an equal share of the row.
			TableRow.LayoutParams columnParams=new TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1f);
			JSONArray tasks=requestData.getTaskDetails();
			
			// A grey header row with three column titles is added only when there is at least one
			// task.
			if(tasks!=null && tasks.length()>0)
			{
				TableLayout taskDetailsTable=(TableLayout)findViewById(R.id.taskDetailsTable);
				taskParams.setMargins(20, 10, 0, 6);
				TableRow tr=new TableRow(this);
				tr.setBackgroundColor(getResources().getColor(R.color.graybg));
				TextView tv=new TextView(this);
				tv.setText(getResources().getString(R.string.admp_workflow_task_name));
				tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
				tr.addView(tv,columnParams);
				tv=new TextView(this);
				tv.setText(getResources().getString(R.string.admp_workflow_input_details));
				tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
				tr.addView(tv,columnParams);
				tv=new TextView(this);
				tv.setText(getResources().getString(R.string.admp_workflow_matching_objects));
				tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
				tr.addView(tv,columnParams);
				taskDetailsTable.addView(tr,taskParams);
				
				for(int i=0;i<tasks.length();i++)
				{
					tr=new TableRow(this);
					final JSONObject task=tasks.getJSONObject(i);
					tv=new TextView(this);
					// The task name is shown localized, but the listener stores the raw key on the
					// request.
					tv.setText(AppUtil.getLocalizedText(activity, task.getString("taskName")));
					tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
					tr.addView(tv,columnParams);
					tv=new TextView(this);
					tv.setText(task.getString("inputDetails"));
					// An empty inputDetails string is shown as a dash so the cell is not blank.
					if("".equals(task.getString("inputDetails")))
					{
						tv.setText("-");
					}
					tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
					tr.addView(tv,columnParams);
					tv=new TextView(this);				
					// getLong throws when requestObjectCount is missing or not numeric, which ends
					// both tables through the outer catch. Only a positive count gets text. For
					// example, 3 gives the view-objects string followed by "3) ". A zero count
					// leaves the cell empty, but it still gets the listener.
					Long count=task.getLong("requestObjectCount");
					if(count>0)
					{
						String text=getResources().getString(R.string.admp_msg_request_view_objects)+count+") ";
						tv.setText(text);
					}
					// Each row gets its own listener, bound to its final task. A tap therefore
					// opens the objects of that row's task, not the last task in the loop.
					OnClickListener onClick=new OnClickListener()
					{
						public void onClick(View v)
						{
							try
							{
								// The task's fields are stored on the request; RequestObjectList
								// reads them back from there.
								requestData.setTaskName(task.getString("taskName"));
								requestData.setRequestActionId(String.valueOf(task.getLong("requestActionId")));
								requestData.setTaskDetailsId(String.valueOf(task.getLong("taskDetailsId")));
								requestData.setRequestObjectCount(task.getLong("requestObjectCount")); 
								
								// The request is stored back before navigating. The fields are
								// already changed even if showRequestObject then finds no network
								// and shows the panel instead.
								WorkflowManager.getInstance().setCurrentRequest(requestData);
								showRequestObject(v);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					};
			
					tv.setOnClickListener(onClick);
					tv.setTextColor(Color.parseColor("#7FBB47"));
					tr.addView(tv,columnParams);
					taskDetailsTable.addView(tr,historyMarginParams);
					
				}
				
			}
			// Successive tasks get their own table and a header that is revealed only when the
			// array is non-empty. They also get an extra time column, so their header row has four
			// titles.
			JSONArray tasks1=requestData.getSuccessiveTaskDetails();
			
			if(tasks1!=null && tasks1.length()>0)
			{
				TextView header=(TextView)findViewById(R.id.successivetaskDetailsHeader);
				header.setVisibility(View.VISIBLE);
				TableLayout taskDetailsTable=(TableLayout)findViewById(R.id.successivetaskDetailsTable);
				taskParams.setMargins(20, 10, 0, 6);
				TableRow tr=new TableRow(this);
				tr.setBackgroundColor(getResources().getColor(R.color.graybg));
				TextView tv=new TextView(this);
				tv.setText(getResources().getString(R.string.admp_workflow_task_name));
				tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
				tr.addView(tv,columnParams);
				tv=new TextView(this);
				tv.setText(getResources().getString(R.string.admp_workflow_input_details));
				tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
				tr.addView(tv,columnParams);
				tv=new TextView(this);
				tv.setText(getResources().getString(R.string.admp_workflow_time_details));
				tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
				tr.addView(tv,columnParams);
				tv=new TextView(this);
				tv.setText(getResources().getString(R.string.admp_workflow_matching_objects));
				tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
				tr.addView(tv,columnParams);
				taskDetailsTable.addView(tr,taskParams);
				
				for(int i=0;i<tasks1.length();i++)
				{
					tr=new TableRow(this);
					final JSONObject task=tasks1.getJSONObject(i);
					tv=new TextView(this);
					tv.setText(AppUtil.getLocalizedText(activity, task.getString("taskName")));
					tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
					tr.addView(tv,columnParams);
					tv=new TextView(this);
					tv.setText(task.getString("inputDetails"));
					if("".equals(task.getString("inputDetails")))
					{
						tv.setText("-");
					}
					tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
					tr.addView(tv,columnParams);
					tv=new TextView(this);
					// When timeDetails is present it is rendered as HTML. A task without it shows
					// the yet-to-be-executed string.
					if(task.has("timeDetails"))
					{
						tv.setText(Html.fromHtml(task.getString("timeDetails")));
					}
					else
					{
						tv.setText(R.string.admp_workflow_yet_to_be_execute);
					}
					tv.setTextColor(getResources().getColor(R.color.textBluishGrey));
					tr.addView(tv,columnParams);
					tv=new TextView(this);
					Long count=task.getLong("requestObjectCount");
					if(count>0)
					{
						String text=getResources().getString(R.string.admp_msg_request_view_objects)+count+") ";
						tv.setText(text);
					}
					
					// Works like the first table's listener: it copies this task's name, action
					// id, details id and count, then opens RequestObjectList.
					OnClickListener onClick=new OnClickListener()
					{
						public void onClick(View v)
						{
							try
							{
								requestData.setTaskName(task.getString("taskName"));
								requestData.setRequestActionId(String.valueOf(task.getLong("requestActionId"))); 
								requestData.setTaskDetailsId(String.valueOf(task.getLong("taskDetailsId"))); 
								requestData.setRequestObjectCount(task.getLong("requestObjectCount"));
								WorkflowManager.getInstance().setCurrentRequest(requestData);
								showRequestObject(v);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					};
					tv.setOnClickListener(onClick);
					tv.setTextColor(Color.parseColor("#7FBB47"));
					tr.addView(tv,columnParams);
					taskDetailsTable.addView(tr,taskParams);	
				}
				
			}
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		backButton=(Button)findViewById(R.id.backbutton);
	
		// The on-screen back button takes the same path as the system back key.
		backButton.setOnClickListener(new OnClickListener ()
        {
          public void onClick(View v) {
        	  onBackPressed();
          }
        });
	
	}
	/**
	 * Opens a CommentDialog with an action type and title. The types passed here are 3 for review,
	 * 4 for approve, 5 for execute, 6 for reject or cancel, and 7 for close.
	 */
	private void showCommentDialog(int type,String title)
	{
		CommentDialog dialog=new CommentDialog(activity,type,admpApplication,title);
		dialog.show();
	}
	
	public void reviewRequest(View view)
	{
		// The network is checked before any dialog opens. When offline, the no-network panel
		// replaces the screen and nothing else happens.
		if(AppUtil.isNetworkAvailable(this))
		{
			showCommentDialog(3,activity.getApplication().getResources().getString(R.string.admp_workflow_viewrequest_comments_review));
		}
		else
		{
			showNoNetworkLayout();
		}
	}
	
	public void approveRequest(View view)
	{
		if(AppUtil.isNetworkAvailable(this))
		{
			showCommentDialog(4,activity.getApplication().getResources().getString(R.string.admp_workflow_viewrequest_comments_approve));
		}
		else
		{
			showNoNetworkLayout();
		}
	}
	
	public void executeRequest(View view)
	{
		if(AppUtil.isNetworkAvailable(this))
		{
			showCommentDialog(5,activity.getApplication().getResources().getString(R.string.admp_workflow_viewrequest_comments_commit));
		}
		else
		{
			showNoNetworkLayout();
		}
	}
	/**
	 * Close reuses the cancel-comments title but sends dialog type 7, where a requester's cancel
	 * sends type 6.
	 */
	public void closeRequest(View view)
	{
		if(AppUtil.isNetworkAvailable(this))
		{
			showCommentDialog(7,activity.getApplication().getResources().getString(R.string.admp_workflow_viewrequest_comments_cancel));
		}
		else
		{
			showNoNetworkLayout();
		}
	}
	/**
	 * Same dialog type 6 either way; only the title changes with the sameAsRequester flag, matching
	 * the button caption set in onCreate.
	 */
	public void rejectRequest(View view)
	{
		if(AppUtil.isNetworkAvailable(this))
		{
			String title;
			if(requestData.getSameAsRequester())
			{
					title=activity.getApplication().getResources().getString(R.string.admp_workflow_viewrequest_comments_cancel);
			}
			else
			{
			   title=activity.getApplication().getResources().getString(R.string.admp_workflow_viewrequest_comments_reject);
			}
			showCommentDialog(6,title);
		}
		else
		{
			showNoNetworkLayout();
		}
	}
	/**
	 * Starts RequestObjectList and finishes this screen, so it leaves the back stack. The slide
	 * animation is applied after finish for that transition.
	 */
	public void showRequestObject(View view)
	{
		if(AppUtil.isNetworkAvailable(activity))
		{
			Intent in=new Intent(this,RequestObjectList.class);
			startActivity(in);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			showNoNetworkLayout();
		}
	}
	/**
	 * Hides the main content container and shows the no-network panel. closeNetworkConnectionText
	 * reverses both visibility changes.
	 */
	public void showNoNetworkLayout()
	{
		RelativeLayout networkLayout=(RelativeLayout)findViewById(R.id.nonetworkconnection);
		((RelativeLayout)findViewById(R.id.toplay)).setVisibility(View.INVISIBLE);
		networkLayout.setVisibility(View.VISIBLE);
	}
	public void closeNetworkConnectionText(View v)
	{
		RelativeLayout networkLayout=(RelativeLayout)findViewById(R.id.nonetworkconnection);
		networkLayout.setVisibility(View.INVISIBLE);
		((RelativeLayout)findViewById(R.id.toplay)).setVisibility(View.VISIBLE);
	}
	/**
	 * The session is checked on start and resume before the superclass runs, and it is saved on
	 * pause.
	 */
	protected void onStart()
    {
    	AppUtil.checkSession((AdmpApplication)getApplication());
 	   super.onStart();
    }
	protected void onResume()
    {
    	AppUtil.checkSession((AdmpApplication)getApplication());
 	   super.onResume();
    }
	
    protected void onPause()
    {
    	AppUtil.saveSession((AdmpApplication)getApplication());
    	super.onPause();
    }
    protected void onStop()
    {
    	super.onStop();
    }
    // Hides the soft keyboard when a touch ends outside the focused EditText
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev)
    {
    	// Focus is read before dispatch, so only touches that begin while an EditText has focus
    	// are examined. Focus is read again after dispatch for the bounds test.
    	View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText)
        {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the same parent coordinates as getLeft and
            // getTop. For example, with left 10, screen x 50 and raw x 40, x is 40 + 10 - 50 = 0.
            // That is below left 10, so the touch counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            if (ev.getAction() == MotionEvent.ACTION_UP
                && (x < w.getLeft() || x >= w.getRight() 
                || y < w.getTop() || y > w.getBottom()) ) 
            { 
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;

    }
    
	@Override
	public void onBackPressed()
	{
		// Replaces the default back behaviour. BackClickListener gets this activity and
		// previousActivity, and its onClick is called with a null view.
		BackClickListener backClickListener=new BackClickListener(this, previousActivity);
		backClickListener.onClick(null);
	}
   
 }
