/*
 * Shows a dialog, titled with the given header, in which the user enters a comment for the
 * workflow request currently held by WorkflowManager. On creation it styles the title and buttons
 * with HTML font markup and the app typeface, and preloads any comment already on that request. OK
 * stores the typed text on the request and starts a RequestMgmtTask with the stored actionId.
 * WorkflowManager must have a current request before the dialog is shown, because onCreate and OK
 * both read it.
 */
package com.calvodex.admp.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.database.WorkflowManager;
import app.task.RequestMgmtTask;
import util.AppUtil;

/**
 * Dialog that collects a comment for a workflow request and, on OK, runs the management action for
 * actionId.
 */
public class CommentDialog extends Dialog implements android.view.View.OnClickListener  {

	Activity activity=null;
	String comments="";
	TextView ok,close;
	EditText userInput;
	/**
	 * actionId and admpApplication are passed unchanged to RequestMgmtTask on OK; the dialog
	 * itself does not read them otherwise.
	 */
	Integer actionId;
	AdmpApplication admpApplication;
	String dialogHeader="";
	public CommentDialog(Activity a, Integer actionId, AdmpApplication admpAppli, String header) {
		super(a);
		this.activity = a;
		this.actionId=actionId;
		this.admpApplication=admpAppli;
		this.dialogHeader=header;
	}

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_dialog_box);
		//setting title of the dialog
		setTitle(Html.fromHtml("<b><font face = 'fonts/TitilliumText25L003.otf' color='#47555f' size='16'>"+dialogHeader+"</font></b>"));
		this.getWindow().setBackgroundDrawableResource(R.color.white);	
		ok=(TextView) findViewById(R.id.btn_ok);
		close=(TextView) findViewById(R.id.btn_close);
		ok.setTypeface(AppUtil.getTypeface(activity));
		ok.setText(Html.fromHtml("<b><font face = 'fonts/TitilliumText25L003.otf' color='#47555f' size='16'>OK</font></b>"));
		close.setText(Html.fromHtml("<b><font face = 'fonts/TitilliumText25L003.otf' color='#47555f' size='16'>CLOSE</font></b>"));
		close.setTypeface(AppUtil.getTypeface(activity));
		userInput=(EditText) findViewById(R.id.userInput);	
		userInput.setTypeface(AppUtil.getTypeface(activity));
		// getComments must return a non-null string here, since equals is called on it directly.
		String prevComment=WorkflowManager.getInstance().getCurrentRequest().getComments();
		// Only a non-empty stored comment is copied in, so reopening the dialog shows earlier text
		// instead of a blank field.
		if(!prevComment.equals(""))
		{
			userInput.setText(prevComment);
		}		
		ok.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_ok:		 
			// The typed text is stored on the shared workflow request before the task is created,
			// so the request already holds it when the task starts.
			WorkflowManager.getInstance().getCurrentRequest().setComments(userInput.getText().toString());
			// A new task object is built on each OK, since an AsyncTask instance can execute only
			// once.
			RequestMgmtTask mgmtActionAsyncTask=new RequestMgmtTask(activity,actionId,admpApplication);
			mgmtActionAsyncTask.executeTask();
			break;

		case R.id.close:
			dismiss();
			break;
			
			default:
				break;
		}
		// Every click reaches this dismiss(), so the dialog closes whichever view was pressed,
		// even after the switch has already dismissed it.
		dismiss();
	}

}
