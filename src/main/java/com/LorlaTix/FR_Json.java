/*
 * Wraps Apache HttpClient for two requests: readJSON sends a GET and returns the body as one
 * string, and sendJSON sends a form-encoded POST built from keys and values joined with
 * FR_Const.SplitString. Each call creates its own DefaultHttpClient, so the two share no
 * connection state. Failures are printed, not thrown: readJSON returns whatever it had read, and
 * sendJSON returns an empty string.
 */
package com.LorlaTix;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

//@@@
// Json專屬類別
//@@@
public class FR_Json {

	// JSON: 讀取JSON
	public String readJSON(String strPath)
	{
    	StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(strPath);
		try
		{
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == HttpStatus.SC_OK) 
			{
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
			
				BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
				String line;
				// readLine strips line terminators and the lines are joined with nothing between
				// them, so a body made of the lines "[1," and "2]" comes back as "[1,2]".
				while ((line = reader.readLine()) != null)
					builder.append(line);
				reader.close();
			}
			else 
			{
				Log.e("JSON", "Failed to download file!");
			}
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return builder.toString();
	}
	
	// JSON: 送出JSON (Post)
	public String sendJSON(String strPath, String strKeys, String strValues)
	{
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try 
		{
			 HttpPost httppost = new HttpPost(strPath);
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 
			 // Keys and values are split on the same token and paired by index: "id#####name" with
			 // "7#####x" gives id=7 and name=x, sent UTF-8 encoded as id=7&name=x. The values need
			 // at least as many pieces as the keys; otherwise the loop throws, the catch prints
			 // it, and "" is returned.
			 String[] strKey = strKeys.split(FR_Const.SplitString);
			 String[] strValue = strValues.split(FR_Const.SplitString);
		     for(int i = 0; i<strKey.length;i++)
		         params.add(new BasicNameValuePair(strKey[i], strValue[i]));
		     httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		     
		     HttpResponse response = httpclient.execute(httppost);
		    
		     // Any status other than 200 returns a fixed prefix plus the status line, so callers
		     // get a non-empty string even when the request fails.
		     if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		    	 result = EntityUtils.toString(response.getEntity());  
		     else
		    	 result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + response.getStatusLine().toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		httpclient.getConnectionManager().shutdown();
		
		return result;	
	}
	
}
