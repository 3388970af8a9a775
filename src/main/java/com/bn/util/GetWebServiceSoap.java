package com.bn.util;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetWebServiceSoap {

	/**
	 * A separate namespace and endpoint from GetWebService; this client sends no credentials
	 * header.
	 */
	private static final String NAMESPACE = "http://localhost/EQS/";
	
	private static String URL = "http://localhost/EQS/WebService/EQSTerminal.asmx";

	/**
	 * the methodname part of soapaction(like the follow: "http://tempuri.org/methodname") is decided by host who host the webInterface. Host and methodname are required
	 *
	 * @param ob (activity or null)
	 * @param methodname
	 * @return 
	 */
	public static SoapObject getwebserv(Object ob, String methodname) {

		try {

			String soapaction = NAMESPACE +methodname ;

			SoapObject rpc = new SoapObject(NAMESPACE,methodname);

			System.out.println("outrpc========"+rpc);
			// empId is always 0 here, regardless of the logged-in employee.
			rpc.addProperty("empId",0);
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);//SoapVer = SoapEnvelope.VER11(110);

			soapenvelope.bodyOut = rpc;
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);

			// No timeout is given, so the transport's default applies.
			HttpTransportSE ht = new HttpTransportSE(URL);
			// debug=true makes the transport keep request and response dumps.
			ht.debug=true;
			ht.call(soapaction, soapenvelope);

			return (SoapObject) soapenvelope.getResponse(); // get result to soapobject

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public static SoapObject getwebserv(String methodname){ 

		try {

			//  soapAction=命名空间+方法名
			String soapaction = NAMESPACE +methodname ;

			SoapObject rpc = new SoapObject(NAMESPACE,methodname);
			rpc.addProperty("empId",0);
			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(110);//SoapVer = SoapEnvelope.VER11(110);
			soapenvelope.bodyOut = rpc;
			soapenvelope.dotNet=true;
			soapenvelope.setOutputSoapObject(rpc);
			System.out.println("outrpc========"+rpc);
			HttpTransportSE ht = new HttpTransportSE(URL);
			System.out.println("ht============="+ht);
			ht.debug=true;
			System.out.println("SOAP_ACTION============="+soapaction);
			ht.call(soapaction, soapenvelope);
			System.out.println("aftercall============="+rpc);
			return (SoapObject) soapenvelope.getResponse(); // get result to soapobject

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

}
