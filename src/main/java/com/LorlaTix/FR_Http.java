/*
 * Fetches a URL with a GET request and returns the body as text. ReceiveText calls
 * OpenHttpConnection, which connects and returns the response stream only for status 200.
 * ReceiveText then reads that stream to the end and closes it. Every failure in ReceiveText,
 * including a status other than 200, yields an empty string, so callers can't tell an error from
 * an empty body.
 */
package com.LorlaTix;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

//@@@
// 網路功能類別
//@@@
public class FR_Http {
    
    // 透過網址開啟網路連線
    public InputStream OpenHttpConnection(String strURL) throws IOException 
    {
        InputStream inputStream = null;
        int intResponse = -1;

        URL url = new URL(strURL); 
        URLConnection conn = url.openConnection();

        // openConnection gives a plain URLConnection for schemes such as file: or ftp:, and those
        // are rejected here before any request is made; https: passes because its connection
        // subclasses HttpURLConnection.
        if (!(conn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");
        try
        {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            intResponse = httpConn.getResponseCode();

            if (intResponse == HttpURLConnection.HTTP_OK) 
                inputStream = httpConn.getInputStream();
        }
        catch (Exception e)
        {
            Log.d("NetWorking",e.getLocalizedMessage());      
            throw new IOException("Error connection");
        }
        
        // This is null for any status other than 200, such as 404 or 500, so a caller must check
        // for null before reading.
        return inputStream;
    }

	public String ReceiveText(String strPath)
	{
	    String strKey = "";
	    InputStream myInput;
		try {
			myInput = OpenHttpConnection(strPath);
		} catch (IOException e) {
            Log.d("NetWorking",e.getLocalizedMessage());      
            return "";
		}
		// 非 200 回應時沒有資料流
		if (myInput == null)
			return "";
		InputStreamReader isr = new InputStreamReader(myInput);
	    int numCharsRead;
	    char[] charArray = new char[2000];
	    try {
			// read returns -1 at the end of the stream, which ends the loop; each pass appends up
			// to 2000 characters, so a 4500-character body takes three passes.
			while ((numCharsRead = isr.read(charArray)) > 0)
			{
	            strKey+= String.copyValueOf(charArray,0,numCharsRead);
	            charArray = new char[2000];
	        }
			
			myInput.close();	
		}
	    catch (IOException e) {
            Log.d("NetWorking",e.getLocalizedMessage());      
            try {
                myInput.close();
            } catch (IOException e1) {
            }
            return "";
		}
	    
	    return strKey;	
	}
	

}
