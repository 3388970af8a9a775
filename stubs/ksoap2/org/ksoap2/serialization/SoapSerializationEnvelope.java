/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by a registry): writes a
 * SOAP 1.1 envelope (header elements, then the body object with its properties in its namespace)
 * and reads the reply. Only the members the app calls.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Element[] headerOut;
	public Object bodyOut;
	/** The response element of the last reply. */
	public Element bodyIn;
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the response element: a SoapObject, its text, or null when it has none. */
	public Object getResponse() {
		// This stub reads only the first child and returns text as a String, unlike ksoap2, which
		// gives a SoapPrimitive.
		Element child = bodyIn == null ? null : firstElement(bodyIn);
		return child == null ? null : read(child);
	}

	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		xw.startTag(ENV, "Header");
		if (headerOut != null)
			for (Element header : headerOut)
				header.write(xw);
		xw.endTag(ENV, "Header");
		xw.startTag(ENV, "Body");
		writeObject(xw, (SoapObject) bodyOut);
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
	}

	private void writeObject(XmlSerializer xw, SoapObject so) throws IOException {
		xw.setPrefix("", so.getNamespace());
		xw.startTag(so.getNamespace(), so.getName());
		String ns = dotNet ? so.getNamespace() : "";
		for (int i = 0; i < so.getPropertyCount(); i++) {
			Object value = so.getProperty(i);
			if (value instanceof SoapObject) {
				writeObject(xw, (SoapObject) value);
				continue;
			}
			xw.startTag(ns, so.getPropertyName(i));
			if (value != null)
				xw.text(value.toString());
			xw.endTag(ns, so.getPropertyName(i));
		}
		xw.endTag(so.getNamespace(), so.getName());
	}

	/** Reads a reply; a SOAP fault throws with its faultstring. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = new KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		Document doc = new Document();
		doc.parse(parser);
		Element envelope = doc.getRootElement();
		Element body = envelope.getElement(ENV, "Body");
		Element response = firstElement(body);
		if (response == null)
			throw new XmlPullParserException("empty SOAP body");
		// A fault throws here in this stub, unlike ksoap2, which keeps a SoapFault in bodyIn and
		// throws it from getResponse.
		if ("Fault".equals(response.getName())) {
			int index = response.indexOf(null, "faultstring", 0);
			throw new IOException(index < 0 ? "SOAP fault" : text(response.getElement(index)));
		}
		bodyIn = response;
	}

	private static Element firstElement(Element parent) {
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getType(i) == Node.ELEMENT)
				return parent.getElement(i);
		return null;
	}

	private static String text(Element e) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < e.getChildCount(); i++)
			if (e.getType(i) == Node.TEXT || e.getType(i) == Node.CDSECT)
				sb.append(e.getText(i));
		return sb.toString();
	}

	/** An element with children becomes a SoapObject named anyType, an empty one too; text stays text. */
	private static Object read(Element e) {
		if (firstElement(e) == null) {
			String text = text(e);
			if (text.length() > 0)
				return text;
		}
		SoapObject so = new SoapObject(e.getNamespace(), "anyType");
		for (int i = 0; i < e.getChildCount(); i++)
			if (e.getType(i) == Node.ELEMENT)
				so.addProperty(e.getElement(i).getName(), read(e.getElement(i)));
		return so;
	}
}
