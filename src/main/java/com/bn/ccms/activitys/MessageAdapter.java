/*
 * Adapts a list of LMessage objects to list rows, each with a title, a plain-text preview and a
 * read/unread status button. Clicking the title or the preview saves an LMessageReaded record for
 * empId through MessageService, flags the message read in the same list the caller passed in, and
 * opens MessageDetailDialog with the full HTML. The status button toggles the preview's visibility
 * and, when it shows the preview, flags the message read without saving a record.
 */
package com.bn.ccms.activitys;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bn.ccms.model.LMessage;
import com.bn.ccms.model.LMessageReaded;
import com.bn.ccms.service.MessageService;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter{

	Context ct;
	MessageService msgService;
    List<LMessage> msgs;
    /**
     * Employee id written into every read record this adapter saves.
     */
    int empId;
    
    public MessageAdapter(Context ct,MessageService msgService,int empId,List<LMessage> msgs){
    	this.ct=ct;
    	this.msgService=msgService;
    	this.empId=empId;
    	this.msgs=msgs;
    }

	public int getCount() {
		return msgs.size();
	}

	public Object getItem(int position) {
		return msgs.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0; rows are told apart by position instead.
		return 0;
	}

	public View getView(final int index, View view, ViewGroup group) {
		// A fresh row is inflated on every call and the recycled view is ignored, so each row's
		// listeners capture only their own index and views.
		View v = LayoutInflater.from(ct).inflate(R.layout.messageitem, null);
		TextView title = (TextView)v.findViewById(R.id.title);
		title.setText(msgs.get(index).getTitle());
		final TextView content = (TextView)v.findViewById(R.id.content);
		String con=Html.fromHtml(msgs.get(index).getContent()).toString();
		// The preview keeps the first 20 characters of the HTML-stripped text: a 25-character body
		// shows 20 characters plus "..." for 23 in all.
		if(con.length()>20){
			con=con.substring(0, 20)+"...";
		}
		// The raw HTML and the message id travel on the preview view as tags so the click handlers
		// can read them back.
		content.setTag(R.id.zhihuan, msgs.get(index).getContent());
		content.setTag(R.id.yuyue, msgs.get(index).getId());
		content.setText(con,TextView.BufferType.SPANNABLE);
		final Button status=(Button)v.findViewById(R.id.status);
		if(msgs.get(index).isReaded()){
			status.setText("已读");
			status.setTextColor(Color.GREEN);
		}else{
			status.setText("未读");
			status.setTextColor(Color.RED);
		}
		status.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(content.getVisibility() == View.GONE){
					content.setVisibility(View.VISIBLE);
					setMessageReaded(index);
					status.setText("已读");
					status.setTextColor(Color.GREEN);
				}else{
					content.setVisibility(View.GONE);
				}
			}
		});		
		
		content.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
				String str=content.getTag(R.id.zhihuan).toString();
				String messageId=content.getTag(R.id.yuyue).toString();
				LMessageReaded rd=new LMessageReaded();
				rd.setEmpId(empId);
				// The id was stored as a tag object, so it round-trips through its string form
				// here.
				rd.setMessageId(Integer.parseInt(messageId));
				rd.setReadDt(new Date());
				msgService.saveMessageReaded(rd);
				content.setVisibility(View.VISIBLE);
				setMessageReaded(index);
				status.setText("已读");
				status.setTextColor(Color.GREEN);
				MessageDetailDialog mdd = new MessageDetailDialog(ct,str);
				mdd.show();
			}
		});
		title.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String str=content.getTag(R.id.zhihuan).toString();
				String messageId=content.getTag(R.id.yuyue).toString();
				LMessageReaded rd=new LMessageReaded();
				rd.setEmpId(empId);
				rd.setMessageId(Integer.parseInt(messageId));
				rd.setReadDt(new Date());
				msgService.saveMessageReaded(rd);
				content.setVisibility(View.VISIBLE);
				setMessageReaded(index);
				status.setText("已读");
				status.setTextColor(Color.GREEN);
				MessageDetailDialog mdd = new MessageDetailDialog(ct,str);
				mdd.show();
			}
		});
		return v;
	}

	private void setMessageReaded(int index) {
		msgs.get(index).setReaded(true); 
		
	}
	
}
