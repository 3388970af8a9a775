/*
 * Fills a Spinner from a string array and copies the chosen entry into an optional TextView or
 * EditText. Construct the object with the array, context and spinner, then call Create, which
 * binds an ArrayAdapter over the array, attaches the selection listener and makes the spinner
 * visible. Until Create runs, the spinner is left as it was. The inner listener reads from the
 * same array the adapter shows, so a selected position maps directly to its entry.
 */
package com.LorlaTix;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

//@@@
// 下拉式選單控制項
//@@@
public class FR_Spinner { 
	
	 private ArrayAdapter<String> adapter;
	 TextView  myTextView;  // 顯示內容
	 EditText myEditText;  // 顯示內容
	 Spinner mySpinner;  // 顯示內容
	 String[] mySource;  // 內容
	 Context myContext;
	    
	 public FR_Spinner(String myArray[],TextView myTextView,Context cView,Spinner mySpinner)
	 {
		 this.mySource = myArray;
		 this.myTextView = myTextView;
		 this.myContext = cView;
		 this.mySpinner = mySpinner;
	 }
	 
	 public FR_Spinner(String myArray[],EditText myEditText,Context cView,Spinner mySpinner)
	 {
		 this.mySource = myArray;
		 this.myEditText = myEditText;
		 this.myContext = cView;
		 this.mySpinner = mySpinner;		 
	 }
	 
	 /**
	  * Neither target field is set by this constructor, so selections change nothing outside the
	  * spinner.
	  */
	 public FR_Spinner(String myArray[],Context cView,Spinner mySpinner)
	 {
		 this.mySource = myArray;
		 this.myContext = cView;
		 this.mySpinner = mySpinner;			 
	 }
	 
	 public void Create()
	 {		 
	  	  // 建立一個ArrayAdapter的物件,裝Spinner選項的內容
	     adapter=new ArrayAdapter<String>(myContext, android.R.layout.simple_spinner_item, mySource);
	     // 設定下拉的樣式
	     adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     // 設定Adapter
	     mySpinner.setAdapter(adapter);
	     // set listener
	     mySpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
	     mySpinner.setVisibility(View.VISIBLE);
	     
	 }
	 
	 class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
	 {   
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
        	// At most one target is non-null, since each constructor sets either the TextView, the
        	// EditText or neither; the null checks keep the listener working for all three
        	// constructors.
        	if(myTextView != null)
        		myTextView.setText(mySource[position]);  
        	
        	if(myEditText != null)
        		myEditText.setText(mySource[position]);  
        }
 	
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {  
  
        }
    }  
}
