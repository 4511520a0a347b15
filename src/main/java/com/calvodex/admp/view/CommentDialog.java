package com.calvodex.admp.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.AdmpWorkflow;
import com.calvodex.admp.R;
import com.calvodex.admp.tasks.RequestMgmtActionAsyncTask;
import com.calvodex.admp.utils.Utils;

/**
 * Dialog that collects a comment for a workflow request and, on OK, runs the management action for
 * actionId.
 */
public class CommentDialog extends Dialog implements android.view.View.OnClickListener  {

	Activity activity=null;
	String comments="";
	TextView ok,close;
	EditText userInput;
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
		ok.setTypeface(Utils.getTypeFace(activity));
		ok.setText(Html.fromHtml("<b><font face = 'fonts/TitilliumText25L003.otf' color='#47555f' size='16'>OK</font></b>"));
		close.setText(Html.fromHtml("<b><font face = 'fonts/TitilliumText25L003.otf' color='#47555f' size='16'>CLOSE</font></b>"));
		close.setTypeface(Utils.getTypeFace(activity));
		userInput=(EditText) findViewById(R.id.userInput);	
		userInput.setTypeface(Utils.getTypeFace(activity));
		String prevComment=AdmpWorkflow.getInstance().getWFRequest().getComments();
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
			AdmpWorkflow.getInstance().getWFRequest().setComments(userInput.getText().toString());
			// A new task object is built on each OK, since an AsyncTask instance can execute only
			// once.
			RequestMgmtActionAsyncTask mgmtActionAsyncTask=new RequestMgmtActionAsyncTask(activity,actionId,admpApplication);							
			mgmtActionAsyncTask.execute();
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
