/*
 * Tests GetWebService's static calls against a local server that answers from DATA: questionnaire
 * deletes, an unknown operation, raw posts with their three outcomes, and Base64 encoding. It also
 * tests GetWebServiceSoap, which has no settable URL. GetWebService.URL is static and shared, so
 * each test sets it before calling.
 */
package com.bn.util;

import static com.bn.TestSupport.DATA;
import static com.bn.TestSupport.port;
import static com.bn.TestSupport.startStub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bn.ccms.activitys.AppBase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GetWebService's questionnaire and raw calls, and GetWebServiceSoap at its fixed address. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceCallsTest {
	private HttpServer stub;

	@After
	public void stopStub() {
		if (stub != null)
			stub.stop(0);
	}

	private static String success(SoapObject reply) {
		return reply.getProperty("IsSuccess").toString();
	}

	@Test
	public void questionnaireDeletesRemoveWhatTheyNameOnce() throws Exception {
		stub = startStub(0, DATA);
		GetWebService.URL = "http://127.0.0.1:" + port(stub) + "/WebService/CCMSPatrolAPP.asmx";
		// a new instance takes the logged-in employee from the application
		((AppBase) RuntimeEnvironment.getApplication()).setEmpid(7);
		new GetWebService();
		assertEquals(7, GetWebService.empid);
		// Each delete succeeds only once: repeating it gives "false". With the data served, group
		// 2 fails while group 1 succeeds.
		assertEquals("true", success(GetWebService.deleteQtDetail("QT-1", "QD-1")));
		assertEquals("false", success(GetWebService.deleteQtDetail("QT-1", "QD-1")));
		assertEquals("false", success(GetWebService.deleteDetailGroup("QT-1", 2, 0)));
		assertEquals("true", success(GetWebService.deleteDetailGroup("QT-1", 1, 0)));
		assertEquals("true", success(GetWebService.deleteMain("QT-1")));
		assertEquals("false", success(GetWebService.deleteMain("QT-1")));

		// An unknown operation gives null and leaves a message naming the operation in errorMsg.
		assertNull(GetWebService.getwebserv("NoSuchOperation"));
		assertTrue(GetWebService.errorMsg.contains("NoSuchOperation"));
	}

	@Test
	public void rawPostReturnsTheServiceBodyAndAFileEncodesToBase64() throws Exception {
		stub = startStub(0, DATA);
		GetWebService.URL = "http://127.0.0.1:" + port(stub) + "/WebService/CCMSPatrolAPP.asmx";
		// On the service path, a "{}" body gets a SOAP fault back. An unknown path gives an empty
		// string, and port 1, where nothing listens, gives null.
		assertTrue(GetWebService.getwebserv(null, "{}").contains("faultstring"));
		GetWebService.URL = "http://127.0.0.1:" + port(stub) + "/nothing";
		assertEquals("", GetWebService.getwebserv(null, "{}"));
		GetWebService.URL = "http://127.0.0.1:1/WebService/CCMSPatrolAPP.asmx";
		assertNull(GetWebService.getwebserv(null, "{}"));

		// the json text is the request body
		stub.stop(0);
		// Replaced by an echo server, so the body sent can be compared exactly with what comes
		// back.
		stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		stub.start();
		GetWebService.URL = "http://127.0.0.1:" + port(stub) + "/";
		assertEquals("{\"empId\":7}", GetWebService.getwebserv(null, "{\"empId\":7}"));

		File file = File.createTempFile("sign", ".jpg");
		Files.write(file.toPath(), new byte[] { 0, 1, 2, (byte) 0xfe, (byte) 0xff });
		// Standard Base64: bytes 00 01 02 encode as "AAEC" and fe ff as "/v8=". A missing file
		// gives an empty string.
		assertEquals("AAEC/v8=", GetWebService.convertToBase64(file.getPath()));
		assertEquals("", GetWebService.convertToBase64(file.getPath() + ".missing"));
	}

	@Test
	public void soapClientCallsTheFixedAddressOnPort80() throws Exception {
		// GetWebServiceSoap's address is fixed, so the server has to listen on port 80.
		stub = startStub(80, DATA);
		SoapObject list = GetWebServiceSoap.getwebserv("Base_Get_MessageList");
		assertEquals(1, list.getPropertyCount());
		assertEquals("系统维护", ((SoapObject) list.getProperty(0)).getProperty("title").toString());
		// A login with a null first argument fails with "false", and an unknown operation below
		// gives null.
		assertEquals("false", GetWebServiceSoap.getwebserv(null, "SYS_ValidateUserLogin").getProperty("IsSuccess").toString());
		assertNull(GetWebServiceSoap.getwebserv(null, "NoSuchOperation"));
	}
}
