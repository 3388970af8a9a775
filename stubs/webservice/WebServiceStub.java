/*
 * Stand-in for the CCMS web service (an ASP.NET SOAP 1.1 service that is not to be had here),
 * on the JDK alone. It serves both paths the app calls, /WebService/CCMSPatrolAPP.asmx and
 * /EQS/WebService/EQSTerminal.asmx, answering each request in the request's namespace, and
 * GET /APKDownLoad/<file> from its update folder. Every reply is computed from the request and
 * the data file (see data.txt beside this file).
 *
 *     java stubs/webservice/WebServiceStub.java <port> [data file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class WebServiceStub {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private String version = "";
	private File updates;
	/** userNo -> {password, empId} */
	private final Map<String, String[]> users = new LinkedHashMap<>();
	/** {empId (0: everyone), id, sort, sortNm, title, content, isrtDt} */
	private final List<String[]> messages = new ArrayList<>();
	private final List<String> questionnaires = new ArrayList<>();
	/** {qtGuid, detailBigSort, mainGroupIndex} */
	private final List<String[]> groups = new ArrayList<>();
	/** {qtGuid, qtDetailGuid} */
	private final List<String[]> details = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 1 ? args[1] : "stubs/webservice/data.txt");
		HttpServer server = start(Integer.parseInt(args[0]), data);
		System.out.println("CCMS web service stand-in on port " + server.getAddress().getPort() + ", data " + data);
	}

	/** Starts the stand-in on this machine; stop it with stop(0). */
	public static HttpServer start(int port, File data) throws IOException {
		WebServiceStub stub = new WebServiceStub();
		stub.load(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	private void load(File data) throws IOException {
		updates = data.getAbsoluteFile().getParentFile();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			String[] rest = Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
			case "version": version = f[1]; break;
			case "updates": updates = new File(updates, f[1]); break;
			case "user": users.put(f[1], new String[] { f[2], f[3] }); break;
			case "message": messages.add(rest); break;
			case "questionnaire": questionnaires.add(f[1]); break;
			case "group": groups.add(rest); break;
			case "detail": details.add(rest); break;
			default: throw new IOException("unknown record: " + line);
			}
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			File file = path.startsWith("/APKDownLoad/") && "GET".equals(ex.getRequestMethod())
					? new File(updates, new File(path).getName()) : null;
			if (file != null && file.isFile()) {
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
			} else if (path.equals("/WebService/CCMSPatrolAPP.asmx") || path.equals("/EQS/WebService/EQSTerminal.asmx")) {
				soap(ex);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws IOException {
		Element op;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler());
			Document doc = db.parse(ex.getRequestBody());
			Element body = child(doc.getDocumentElement(), "Body");
			op = body == null ? null : child(body, null);
		} catch (Exception e) {
			op = null;
		}
		if (op == null) {
			fault(ex, "请求不是 SOAP 消息");
			return;
		}
		String result = answer(op.getLocalName(), op);
		if (result == null) {
			fault(ex, "未知的操作: " + op.getLocalName());
			return;
		}
		String name = op.getLocalName();
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><"
				+ name + "Response xmlns=\"" + escape(op.getNamespaceURI()) + "\"><" + name + "Result>" + result + "</"
				+ name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The inner XML of the operation's result, or null for an unknown operation. */
	private String answer(String operation, Element op) {
		switch (operation) {
		case "CheckConnect":
			return "true";
		case "GetSysVersionCCMS":
			return escape(version);
		case "SYS_ValidateUserLogin": {
			String[] user = users.get(param(op, "userNo"));
			if (user == null)
				return outcome(false, "用户不存在");
			if (!user[0].equals(param(op, "password")))
				return outcome(false, "密码错误");
			return outcome(true, user[1] + "," + UUID.randomUUID());
		}
		case "SYS_ModifyPassword":
			for (String[] user : users.values())
				if (user[1].equals(param(op, "empId"))) {
					if (!user[0].equals(param(op, "oldPassword")))
						return outcome(false, "原密码错误");
					user[0] = param(op, "newPassword");
					return outcome(true, "密码修改成功");
				}
			return outcome(false, "用户不存在");
		case "Base_Get_MessageList": {
			StringBuilder sb = new StringBuilder();
			String[] fields = { "id", "sort", "sortNm", "title", "content", "isrtDt" };
			for (String[] m : messages)
				if (m[0].equals("0") || m[0].equals(param(op, "empId"))) {
					sb.append("<LMessage>");
					for (int i = 0; i < fields.length; i++)
						sb.append('<').append(fields[i]).append('>').append(escape(m[i + 1])).append("</").append(fields[i]).append('>');
					sb.append("</LMessage>");
				}
			return sb.toString();
		}
		case "QT_Delete_QuestionnaireMainInfo": {
			String qt = param(op, "qtGuid");
			boolean found = questionnaires.remove(qt);
			if (found) {
				groups.removeIf(g -> g[0].equals(qt));
				details.removeIf(d -> d[0].equals(qt));
			}
			return outcome(found, found ? "删除成功" : "问卷不存在");
		}
		case "QT_Delete_QuestionnaireDetailGroup":
			return removed(groups, param(op, "qtGuid"), param(op, "detailBigSort"), param(op, "mainGroupIndex"));
		case "QT_Delete_QuestionnaireDetailInfo_T":
			return removed(details, param(op, "qtGuid"), param(op, "qtDetailGuid"));
		default:
			return null;
		}
	}

	private static String removed(List<String[]> rows, String... key) {
		for (Iterator<String[]> it = rows.iterator(); it.hasNext();)
			if (Arrays.equals(it.next(), key)) {
				it.remove();
				return outcome(true, "删除成功");
			}
		return outcome(false, "记录不存在");
	}

	private static String outcome(boolean success, String message) {
		return "<IsSuccess>" + success + "</IsSuccess><OutMessage>" + escape(message) + "</OutMessage>";
	}

	private static String param(Element op, String name) {
		Element e = child(op, name);
		return e == null ? "" : e.getTextContent();
	}

	/** The first child element with that local name, or the first of all when name is null. */
	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static void fault(HttpExchange ex, String reason) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(reason)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
