/*
 * An Activity that declares a text field, three spinners, the chosen names and two ids; it defines
 * no methods of its own.
 */
package com.LorlaTix;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

public class FR_ProvinceSearch extends Activity {
	
    private EditText display;
    private Spinner province_spinner;
    private Spinner city_spinner;
    private Spinner county_spinner;
    
    private String strProvince,strCity,strCounty;
    private Integer provinceId,cityId;

}
