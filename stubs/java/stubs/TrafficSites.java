package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the two traffic-police sites the app reads, which can't be reached from here: the
 * Beijing site (sslk.bjjtgl.gov.cn/jgjww/wzcx/: wzcx_preview.jsp, wzcx_result.jsp,
 * wzxwxxxx.jsp, in GB2312) and the Shanghai one (www.shjtaq.com/zwfg/dzjc_new.asp, a GB2312 form
 * POST answered in GBK). Written from what the app's parsers read, not from the real sites: it
 * looks each request up in traffic-sites.txt (stubs/data) and builds the page from what it finds;
 * a car not in the data gets the page with no registration or no records. The app's URLs stay as
 * written: start() points the JVM's proxy setting (http.proxyHost/http.proxyPort) at this server
 * on the loopback address.
 */
public final class TrafficSites {
	private final HttpServer server;
	/** Rows of traffic-sites.txt by their first column, each row's other columns in order. */
	private final Map<String, List<String[]>> data = new HashMap<>();

	private TrafficSites() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TrafficSites.class.getResourceAsStream("/traffic-sites.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] cols = line.split("\t");
				data.computeIfAbsent(cols[0], k -> new ArrayList<>())
						.add(Arrays.copyOfRange(cols, 1, cols.length));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Starts the stand-in and sends the JVM's plain-HTTP requests to it. */
	public static TrafficSites start() throws IOException {
		TrafficSites sites = new TrafficSites();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.server.getAddress().getPort()));
		return sites;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery(), "GB2312");
		String page;
		String charset = "GB2312";
		if (path.endsWith("/jgjww/wzcx/wzcx_preview.jsp"))
			page = beijingCar(query);
		else if (path.endsWith("/jgjww/wzcx/wzcx_result.jsp"))
			page = beijingViolations(query);
		else if (path.endsWith("/jgjww/wzcx/wzxwxxxx.jsp"))
			page = beijingViolationDetail(query);
		else if (path.endsWith("/zwfg/dzjc_new.asp")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			page = shanghaiRecords(form(body, "GB2312"));
			charset = "GBK";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = page.getBytes(charset);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String encoded, String charset) throws IOException {
		Map<String, String> fields = new HashMap<>();
		if (encoded != null)
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		return fields;
	}

	/** The first row of {@code kind} whose leading columns equal {@code key}, or null. */
	private String[] find(String kind, String... key) {
		for (String[] row : data.getOrDefault(kind, List.of()))
			if (Arrays.equals(Arrays.copyOf(row, key.length), key))
				return row;
		return null;
	}

	private List<String[]> records(String kind, String carId) {
		List<String[]> found = new ArrayList<>();
		for (String[] row : data.getOrDefault(kind, List.of()))
			if (row[0].equals(carId))
				found.add(row);
		return found;
	}

	private static String html(String body) {
		return "<html><head><title>查询结果</title></head><body>" + body + "</body></html>";
	}

	/** bj-car: sf, plate, engine no., car id, hpzl, category, colour, valid-until, state. */
	private String beijingCar(Map<String, String> q) {
		String[] car = find("bj-car", q.get("sf"), q.get("carno"), q.get("fdjh"));
		if (car == null)
			return html("<p>没有找到该车辆。</p>");
		StringBuilder page = new StringBuilder("<script language=\"javascript\">function next(){"
				+ "document.form1.hpzl.value=\"" + car[4] + "\";document.form1.submit();}</script><table>");
		String[] labels = { "号牌号码", "车辆类型", "车身颜色", "检验有效期", "机动车状态" };
		for (int i = 0; i < labels.length; i++)
			page.append("<tr><td>").append(labels[i]).append("</td><td class=\"font121\">")
					.append(i == 0 ? car[1] : car[i + 4]).append("</td></tr>");
		return html(page.append("</table><form name=\"form1\" action=\"wzcx_result.jsp\">"
				+ "<input type=\"hidden\" name=\"hpzl\"></form>").toString());
	}

	/** bj-violation: car id, record id (wzdm), time, place, behaviour, code, law, score, fine, status. */
	private String beijingViolations(Map<String, String> q) {
		String[] car = find("bj-car", q.get("sf"), q.get("hphm"), q.get("fdjh"));
		StringBuilder page = new StringBuilder("<table bordercolor=\"#C2C2C2\">"
				+ "<tr><td colspan=\"6\">未处理的违法记录</td></tr><tr><td>序号</td><td>违法时间</td>"
				+ "<td>违法地点</td><td>违法行为</td><td>违法代码</td><td>详细</td></tr>");
		if (car != null && car[4].equals(q.get("hpzl"))) {
			int serial = 0;
			for (String[] r : records("bj-violation", car[3]))
				page.append("<tr><td>").append(++serial).append("</td><td>").append(r[2]).append("</td><td>")
						.append(r[3]).append("</td><td>").append(r[4]).append("</td><td>").append(r[5])
						.append("</td><td><a href=\"#\" onClick=\"window.open('wzxwxxxx.jsp?wzdm=").append(r[1])
						.append("','detail')\">查看</a></td></tr>");
		}
		return html(page.append("</table>").toString());
	}

	private String beijingViolationDetail(Map<String, String> q) {
		StringBuilder page = new StringBuilder();
		for (String[] r : data.getOrDefault("bj-violation", List.of()))
			if (r[1].equals(q.get("wzdm")))
				for (int i = 6; i < 10; i++)
					page.append("<p><span class=\"font121\">").append(r[i]).append("</span></p>");
		return html(page.toString());
	}

	/**
	 * sh-car: plate region, plate, plate type, car id. sh-monitor: car id, time, code, place,
	 * recorded by, behaviour, law, basis, fine, other. sh-park: car id, time, district, then as
	 * sh-monitor from code on.
	 */
	private String shanghaiRecords(Map<String, String> q) {
		String[] car = find("sh-car", q.get("cardqz"), q.get("carnumber"), q.get("type1"));
		String id = car == null ? "" : car[3];
		StringBuilder page = new StringBuilder("<table class=\"chinses1\"><tr><td>号牌</td><td>")
				.append(q.get("cardqz")).append(q.get("carnumber")).append("</td></tr></table>");
		String[][] monitorRows = { { "序号", "违法时间", "违法代码" }, { "违法地点", "采集机关" },
				{ "违法行为" }, { "违反法规" }, { "处罚依据" }, { "罚款金额" }, { "其他" } };
		String[][] parkRows = { { "序号", "违法时间", "所属区县" }, { "违法代码" }, { "违法地点", "采集机关" },
				{ "违法行为" }, { "违反法规" }, { "处罚依据" }, { "罚款金额" }, { "其他" } };
		table(page, "电子监控记录", monitorRows, records("sh-monitor", id));
		table(page, "违法停车记录", parkRows, records("sh-park", id));
		return html(page.toString());
	}

	/**
	 * A chinses1 table: three heading rows, then one group of rows a record. The first row of a
	 * group holds the serial number and two fields in its 1st, 3rd and 5th cells; every other row
	 * holds label, value pairs.
	 */
	private static void table(StringBuilder page, String title, String[][] rows, List<String[]> records) {
		page.append("<table class=\"chinses1\"><tr><td colspan=\"5\">").append(title)
				.append("</td></tr><tr><td colspan=\"5\">共").append(records.size())
				.append("条</td></tr><tr><td colspan=\"5\"></td></tr>");
		int serial = 0;
		for (String[] r : records) {
			page.append("<tr><td>").append(++serial).append("</td><td>").append(rows[0][1]).append("</td><td>")
					.append(r[1]).append("</td><td>").append(rows[0][2]).append("</td><td>").append(r[2])
					.append("</td></tr>");
			int field = 3;
			for (int i = 1; i < rows.length; i++) {
				page.append("<tr>");
				for (String label : rows[i])
					page.append("<td>").append(label).append("</td><td>").append(r[field++]).append("</td>");
				page.append("</tr>");
			}
		}
		page.append("</table>");
	}
}
