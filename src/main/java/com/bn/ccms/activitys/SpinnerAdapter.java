/*
 * Renders SpinnerItem values in a spinner, using each item's GetValue text for both the closed
 * view and the drop-down rows. Drop-down rows come from R.layout.spinneritem at text size 22. The
 * closed view comes from the platform simple_spinner_item as a single line at size 24, and both
 * reuse convertView when given.
 */
package com.bn.ccms.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bn.util.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<SpinnerItem>{
	LayoutInflater inflater;
	Context context;
	/**
	 * The empty list here is replaced by the constructor's argument, the same list ArrayAdapter
	 * holds.
	 */
	List<SpinnerItem> items = new ArrayList<SpinnerItem>();
	public SpinnerAdapter(Context context, int textViewResourceId,List<SpinnerItem> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		this.inflater=LayoutInflater.from(context);
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {  
            // R.layout.spinneritem must contain a TextView with id android.R.id.text1, or the
            // lookup below returns null.
            convertView = inflater.inflate(R.layout.spinneritem, parent,false);
           }
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(items.get(position).GetValue());
		tv.setTextSize(22);
		return convertView;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { 
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}	
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(items.get(position).GetValue());
		tv.setSingleLine(true);
		tv.setTextSize(24);
		return convertView;
	}
}
