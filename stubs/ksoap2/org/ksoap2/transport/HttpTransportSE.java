/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2 is not served by a registry): POSTs the envelope
 * with its SOAPAction over HTTP and reads the reply into it. Only the members the app calls.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/** When set, the last request and reply are kept in requestDump and responseDump. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KXmlSerializer xw = new KXmlSerializer();
		xw.setOutput(bos, "UTF-8");
		xw.startDocument("UTF-8", null);
		envelope.write(xw);
		xw.endDocument();
		byte[] request = bos.toByteArray();
		if (debug)
			requestDump = new String(request, "UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// Only Content-Type and SOAPAction go out here, whatever the envelope version; ksoap2's
		// transport also sends User-Agent, Connection: close and Accept-Encoding: gzip, and for
		// SOAP 1.2 it uses another content type and drops SOAPAction.
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		conn.setFixedLengthStreamingMode(request.length);
		OutputStream os = conn.getOutputStream();
		os.write(request);
		os.close();

		int status = conn.getResponseCode();
		InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) != -1;)
				reply.write(buf, 0, n);
			is.close();
		}
		if (debug)
			responseDump = reply.toString("UTF-8");
		try {
			envelope.parse(new ByteArrayInputStream(reply.toByteArray()));
		} catch (XmlPullParserException e) {
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP request failed, HTTP status: " + status);
			throw e;
		}
		if (status != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP request failed, HTTP status: " + status);
	}
}
