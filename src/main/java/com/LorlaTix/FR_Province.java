/*
 * An Activity whose onCreate only runs the base class setup and sets no layout.
 */
package com.LorlaTix;

import android.app.Activity;
import android.os.Bundle;

public class FR_Province extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    } 

}
