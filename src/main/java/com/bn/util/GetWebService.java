/*
 * Calls a SOAP web service through ksoap2 and offers one JSON POST helper, plus small helpers for
 * Base64 file text and empty SOAP values. Each SOAP method builds a request named after the remote
 * method, attaches a userInfo header with a fixed user name and password (deleteQtDetail sends
 * none), adds parameters such as empId, sends a .NET-style SOAP 1.1 envelope with the namespace
 * plus method name as action, and returns the response. State is static and shared: URL must be
 * set before any call, empid comes from AppBase when an instance is built, and every SOAP or POST
 * failure returns null with the exception text in errorMsg.
 */
package com.bn.util;

import android.app.Activity;

import com.bn.ccms.activitys.AppBase;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Declared as an Activity, but every service method is static and needs no instance; an instance
 * only matters for its constructor, which refreshes empid.
 */
public class GetWebService extends Activity {

	/**
	 * Namespace of both the request element and the SOAP action; the action for method X is this
	 * text followed by X.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Endpoint for every SOAP and POST call; it starts null and must be assigned before the first
	 * call.
	 */
	public static String URL;
	/**
	 * Sent as empId by several SOAP calls; it is 0 until the constructor or other code sets it.
	 */
	public static int empid;

	/**
	 * Only the single-argument getwebserv clears this before calling; the others write it only on
	 * failure, so check the return value before reading it.
	 */
	public static String errorMsg;
	public static String netErrorMsg="请确认网络是否正常";
	public static Exception interfaceException;

	/**
	 * getApplication runs during field initialisation, before the activity is attached, so this
	 * may not yet hold the application; the employee id is read from AppBase itself.
	 */
	private AppBase appBase = (AppBase) getApplication();

	public GetWebService() {
		super();
		// The value lands in a static field, so it applies to later calls from every caller, not
		// just this instance.
		empid = AppBase.getEmpid();
	}

	/**
	 * Posts the json text as the body; ob is not used.
	 */
	public static String getwebserv(Object ob, String json) {
		HttpPost httpPost =null;
		String StrResult = "";
		try {
			String url = GetWebService.URL;
			httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type",
					"application/json; charset=utf-8");
			// The body is encoded as UTF-8 to match the charset declared in the header.
			httpPost.setEntity(new StringEntity(json, HTTP.UTF_8));

			HttpResponse httpResponse  = new DefaultHttpClient().execute(httpPost);
			// Every status other than 404, including server errors, has its body returned as text;
			// a 404 gives the empty string, not null.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) // HTTP响应码等于"404"表示连接失败
			{
				StrResult = EntityUtils.toString(httpResponse.getEntity());
			}
			
			// Returns null only when an exception was thrown, with its text in errorMsg.
			return StrResult;
			
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
		}
		return null;
		

	}

	/**
	 * the methodname part of soapaction(like the follow:
	 * "http://tempuri.org/methodname") is decided by host who host the
	 * webInterface. Host and methodname are required
	 * 
	 * @param methodname
	 * @return
	 */
	public static SoapObject getwebserv(String methodname) {
		// Clearing first means an empty errorMsg after this call signals that it did not fail.
		errorMsg = "";
		try {
			
			//soapAction=命名空间+方法名
			String soapaction = NAMESPACE +methodname ;
			
			SoapObject rpc = new SoapObject(NAMESPACE, methodname);
			
			// The header is a userInfo element in the service namespace holding userName and
			// userPass children, each with one text node; the same block is rebuilt in each method
			// that sends a header.
			Element eleUersInfo = new Element().createElement(NAMESPACE, "userInfo");

			Element eleUersName = new Element().createElement(NAMESPACE, "userName");

			eleUersName.addChild(Node.TEXT, "EQSTerm");
			eleUersInfo.addChild(Node.ELEMENT, eleUersName);

			Element eleUersPass = new Element().createElement(NAMESPACE, "userPass");

			eleUersPass.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
			eleUersInfo.addChild(Node.ELEMENT, eleUersPass);
			
			rpc.addProperty("empId", empid);

			// 110 is ksoap2's code for a SOAP 1.1 envelope.
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);
			
			soapenvelope.headerOut=new Element[]{eleUersInfo};
			soapenvelope.bodyOut = rpc;
			// dotNet switches ksoap2 to the encoding style expected by .NET services.
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);

			
			// The timeout is in milliseconds: 10*60*1000 = 600000, ten minutes, the same as the
			// delete calls, while login and checkconnect use 3000 ms.
			HttpTransportSE ht = new HttpTransportSE(URL,10*60*1000);
			ht.debug=false;
			System.out.println("SOAP_ACTION============="+soapaction);
			ht.call(soapaction, soapenvelope);
			System.out.println("aftercall============="+rpc);

			// A SOAP fault or a primitive (non-object) response throws here and is caught below,
			// so both yield null.
			return (SoapObject) soapenvelope.getResponse(); // get result to soapobject

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
			return null;
		}

	}
	/**
	 * 门户接口参数化
	 * @param UserNo
	 * @param Password
	 * @return
	 */
	public static SoapObject login( String UserNo,String Password){
		// No empId is sent here; only the user number and password go in the body, with a 3000 ms
		// timeout.
		try {
			
			String soapaction = NAMESPACE +"SYS_ValidateUserLogin";
			SoapObject rpc = new SoapObject(NAMESPACE, "SYS_ValidateUserLogin");
			
			Element eleUersInfo = new Element().createElement(NAMESPACE, "userInfo");
			Element eleUersName = new Element().createElement(NAMESPACE, "userName");
			eleUersName.addChild(Node.TEXT, "EQSTerm");
			eleUersInfo.addChild(Node.ELEMENT, eleUersName);
			Element eleUersPass = new Element().createElement(NAMESPACE, "userPass");
			eleUersPass.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
			eleUersInfo.addChild(Node.ELEMENT, eleUersPass);
			
			rpc.addProperty("userNo", UserNo);
			rpc.addProperty("password", Password);
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);
			soapenvelope.headerOut=new Element[]{eleUersInfo};
			soapenvelope.bodyOut = rpc;
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL,3000);
			ht.debug=false;
			ht.call(soapaction, soapenvelope);
			return (SoapObject) soapenvelope.getResponse(); // get result to soapobject
			

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
			return null;
		}
		
	}
	/**
	 * 修改密码
	 * 门户接口参数化
	 * @return 
	 */
	public static SoapObject modifyPass( String UserNo,String OldPassword,String NewPassword){
		// Sends empId from the shared field together with the old and new passwords; the UserNo
		// argument is not placed in the request.
		try {
			
			String soapaction = NAMESPACE +"SYS_ModifyPassword";
			SoapObject rpc = new SoapObject(NAMESPACE, "SYS_ModifyPassword");
			
			Element eleUersInfo = new Element().createElement(NAMESPACE, "userInfo");
			Element eleUersName = new Element().createElement(NAMESPACE, "userName");
			eleUersName.addChild(Node.TEXT, "EQSTerm");
			eleUersInfo.addChild(Node.ELEMENT, eleUersName);
			Element eleUersPass = new Element().createElement(NAMESPACE, "userPass");
			eleUersPass.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
			eleUersInfo.addChild(Node.ELEMENT, eleUersPass);
			
			rpc.addProperty("empId", empid);
			rpc.addProperty("oldPassword", OldPassword);
			rpc.addProperty("newPassword", NewPassword);
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);
			soapenvelope.headerOut=new Element[]{eleUersInfo};
			soapenvelope.bodyOut = rpc;
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL,600000);
			ht.debug=false;
			ht.call(soapaction, soapenvelope);
			return (SoapObject) soapenvelope.getResponse(); // get result to soapobject
			

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
			return null;
		}
		
	}
	/**
	 * 删除问卷
	 * 门户接口参数化
	 * @return 
	 */
	public static SoapObject deleteMain(String qtGuid){
		// Sends empId and qtGuid; a null result means the call threw and errorMsg holds why.
		try {
			
			String soapaction = NAMESPACE +"QT_Delete_QuestionnaireMainInfo";
			SoapObject rpc = new SoapObject(NAMESPACE,"QT_Delete_QuestionnaireMainInfo");
			
			Element eleUersInfo = new Element().createElement(NAMESPACE, "userInfo");
			Element eleUersName = new Element().createElement(NAMESPACE, "userName");
			eleUersName.addChild(Node.TEXT, "EQSTerm");
			eleUersInfo.addChild(Node.ELEMENT, eleUersName);
			Element eleUersPass = new Element().createElement(NAMESPACE, "userPass");
			eleUersPass.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
			eleUersInfo.addChild(Node.ELEMENT, eleUersPass);
			
			rpc.addProperty("empId", empid);
			rpc.addProperty("qtGuid", qtGuid);
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);
			soapenvelope.headerOut=new Element[]{eleUersInfo};
			soapenvelope.bodyOut = rpc;
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL,600000);
			ht.debug=false;
			ht.call(soapaction, soapenvelope);
			return (SoapObject) soapenvelope.getResponse(); // get result to soapobject
			

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
			return null;
		}
		
	}
	/**
	 * 删除大分组
	 * 门户接口参数化
	 * @return 
	 */
	public static SoapObject deleteDetailGroup(String qtGuid, int detailBigSort, int mainGroupIndex){
		try {
			
			String soapaction = NAMESPACE +"QT_Delete_QuestionnaireDetailGroup";
			SoapObject rpc = new SoapObject(NAMESPACE,"QT_Delete_QuestionnaireDetailGroup");
			
			Element eleUersInfo = new Element().createElement(NAMESPACE, "userInfo");
			Element eleUersName = new Element().createElement(NAMESPACE, "userName");
			eleUersName.addChild(Node.TEXT, "EQSTerm");
			eleUersInfo.addChild(Node.ELEMENT, eleUersName);
			Element eleUersPass = new Element().createElement(NAMESPACE, "userPass");
			eleUersPass.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
			eleUersInfo.addChild(Node.ELEMENT, eleUersPass);
			
			rpc.addProperty("empId", empid);
			rpc.addProperty("qtGuid", qtGuid);
			// The two int arguments are added as properties, as empId is, and ksoap2 serialises
			// them as numbers.
			rpc.addProperty("detailBigSort", detailBigSort);
			rpc.addProperty("mainGroupIndex", mainGroupIndex);
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);
			soapenvelope.headerOut=new Element[]{eleUersInfo};
			soapenvelope.bodyOut = rpc;
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL,600000);
			ht.debug=false;
			ht.call(soapaction, soapenvelope);
			return (SoapObject) soapenvelope.getResponse(); // get result to soapobject
			

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
			return null;
		}
		
	}
	/**
	 *是否有网络
	 * @return
	 */
	public static Object checkconnect() {
		// The response is returned uncast, so any response type counts as success; null means the
		// call threw, for example when nothing answered within 3000 ms.
		try {
			String soapaction = NAMESPACE +"CheckConnect";
			SoapObject rpc = new SoapObject(NAMESPACE,"CheckConnect");
			
			Element eleUersInfo = new Element().createElement(NAMESPACE, "userInfo");
			Element eleUersName = new Element().createElement(NAMESPACE, "userName");
			eleUersName.addChild(Node.TEXT, "EQSTerm");
			eleUersInfo.addChild(Node.ELEMENT, eleUersName);
			Element eleUersPass = new Element().createElement(NAMESPACE, "userPass");
			eleUersPass.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
			eleUersInfo.addChild(Node.ELEMENT, eleUersPass);
			
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);
			soapenvelope.headerOut=new Element[]{eleUersInfo};
			soapenvelope.bodyOut = rpc;
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL,3000);
			ht.debug=false;
			ht.call(soapaction, soapenvelope);
			return soapenvelope.getResponse(); // get result to soapobject
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
			return null;
		}
	}

	/**
	 * 获取最新版本号
	 * @return
	 */
	public static Object getSysVersionCCMS() {
		// Like checkconnect the response is returned uncast, but with the ten-minute timeout.
		try {
			
			String soapaction = NAMESPACE +"GetSysVersionCCMS";
			SoapObject rpc = new SoapObject(NAMESPACE,"GetSysVersionCCMS");
			
			Element eleUersInfo = new Element().createElement(NAMESPACE, "userInfo");
			Element eleUersName = new Element().createElement(NAMESPACE, "userName");
			eleUersName.addChild(Node.TEXT, "EQSTerm");
			eleUersInfo.addChild(Node.ELEMENT, eleUersName);
			Element eleUersPass = new Element().createElement(NAMESPACE, "userPass");
			eleUersPass.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
			eleUersInfo.addChild(Node.ELEMENT, eleUersPass);
			
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);
			soapenvelope.headerOut=new Element[]{eleUersInfo};
			soapenvelope.bodyOut = rpc;
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL, 10 * 60 * 1000);
			ht.debug = false;
			ht.call(soapaction, soapenvelope);
			return soapenvelope.getResponse(); // get result to soapobject

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
			return null;
		}

	}

	/**
	 * 删除单个问题
	 * 门户接口参数化
	 * @param qtGuid
	 * @param qtDetailGuid
	 * @return
	 */
	public static SoapObject deleteQtDetail(String qtGuid,String qtDetailGuid){
		try {
			// Unlike the other SOAP methods, this request carries no userInfo header.
			String soapaction = NAMESPACE +"QT_Delete_QuestionnaireDetailInfo_T";
			SoapObject rpc = new SoapObject(NAMESPACE,"QT_Delete_QuestionnaireDetailInfo_T");
			rpc.addProperty("empId", empid);
			rpc.addProperty("qtGuid", qtGuid);
			rpc.addProperty("qtDetailGuid", qtDetailGuid);
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);
			soapenvelope.bodyOut = rpc;
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL,600000);
			ht.debug = false;
			ht.call(soapaction, soapenvelope);
			return (SoapObject) soapenvelope.getResponse(); // get result to soapobject

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = e.toString();
			return null;
		}
	}
	
	
	
	/** 文件内容转化为base64字符串 */    
    public static String convertToBase64(String filePath){  
        //得到文件 
        String strbuffer="";
        try {
        	// The whole file is read into memory in 1024-byte chunks before encoding; a 3-byte
        	// file, for example, becomes 4 Base64 characters.
        	FileInputStream inputStream = new FileInputStream(filePath);//直接以流的形式读取文件,进行base64转码
        	ByteArrayOutputStream byteArray =new ByteArrayOutputStream();
        	byte[] b = new byte[1024];
            int size = 0;
            while((size = inputStream.read(b)) >= 0){
                byteArray.write(b,0,size);
            }
            byte[] bytes = byteArray.toByteArray();
            char[] chars = Base64.encode(bytes);
            strbuffer=new String(chars);
            inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // On any exception, including a missing file, the empty string comes back and errorMsg is
        // left as it was.
        return strbuffer;
    }
	
	public static String formatString(String Str)   
	  
	{  
		
		// Maps the literal text anyType{} to the empty string; null stays null and any other text
		// passes through unchanged.
		if (Str == null)
		{
			return null;
			
		}
		else if(Str.equals("anyType{}"))
		  {
			Str="" ;
		} 

	  return Str ;  

	}

}
