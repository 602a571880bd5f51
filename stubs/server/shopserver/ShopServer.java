/*
 * Stand-in for the shop's own API server, which cannot be had here: the JDK's HTTP server, answering
 * the app's signed requests from the products and shops of shop-data.tsv, and serving the home page
 * that the site config names. Start it from the project's root:
 *   java stubs/server/shopserver/ShopServer.java [port, default 8080] [data file]
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class ShopServer {

	/** The keys the app signs with (Constants.appKey and Constants.privateKey). */
	static final String APP_KEY = "templetshop";
	static final String PRIVATE_KEY = "templetshop-private-key";

	static final int SHOP_PAGE_SIZE = 5;

	private final Map<String, String> config = new HashMap<>();
	private final List<String[]> products = new ArrayList<>();
	private final List<String[]> shops = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, args.length > 1 ? args[1] : "stubs/server/shop-data.tsv");
		System.out.println("Shop server stand-in on http://localhost:" + port + "/");
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		ShopServer shop = new ShopServer();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] row = line.split("\t");
			if (row[0].equals("C")) {
				shop.config.put(row[1], row[2]);
			} else if (row[0].equals("P")) {
				shop.products.add(row);
			} else if (row[0].equals("S")) {
				shop.shops.add(row);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", shop::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String[] shop = find(shops, parse(exchange.getRequestURI().getRawQuery()).get("supplierID"));
		String body;
		int status = 200;
		if (path.equals("/api")) {
			body = api(parse(read(exchange.getRequestBody())), base);
		} else if (path.equals("/home")) {
			body = homePage(base);
		} else if (path.equals("/store") && shop != null) {
			body = "<html><body><h1>" + shop[2] + "</h1></body></html>";
		} else {
			status = 404;
			body = "not found";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", path.equals("/api") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Checks the sign the way the app makes it, then answers the method asked for. */
	private String api(Map<String, String> params, String base) {
		String method = params.get("method");
		String sign = md5("appKey" + APP_KEY + "method" + method + "timestamp" + params.get("timestamp") + PRIVATE_KEY);
		if (!sign.equals(params.get("sign"))) {
			return "{\"status\":\"401\",\"message\":\"wrong sign\"}";
		}
		String keyword = params.containsKey("searchKey") ? params.get("searchKey") : "";
		StringJoiner out = new StringJoiner(",");
		if ("requestForSearchInput".equals(method)) {
			for (String[] p : products) {
				if (p[2].contains(params.get("keyword"))) {
					out.add("{\"name\":" + quote(p[2]) + "}");
				}
			}
			return ok("{\"datas\":[" + out + "]}");
		} else if ("requestForStockSeries".equals(method)) {
			List<String[]> found = new ArrayList<>();
			for (String[] p : products) {
				if (p[2].contains(keyword) && (!params.containsKey("tagID") || p[6].equals(params.get("tagID")))) {
					found.add(p);
				}
			}
			sort(found, params.get("sortType"));
			for (String[] p : page(found, params.get("pageIndex"), Integer.parseInt(params.get("pageSize")))) {
				out.add("{\"productID\":" + quote(p[1]) + ",\"name\":" + quote(p[2]) + ",\"price\":" + quote(p[3]) + "}");
			}
			return ok("{\"datas\":[" + out + "]}");
		} else if ("requestForMerchantList".equals(method)) {
			String firstChar = params.containsKey("firstChar") ? params.get("firstChar") : "";
			List<String[]> found = new ArrayList<>();
			for (String[] s : shops) {
				if (s[2].contains(keyword) && (firstChar.isEmpty() || s[3].equals(firstChar))) {
					found.add(s);
				}
			}
			for (String[] s : page(found, params.get("pageIndex"), SHOP_PAGE_SIZE)) {
				out.add("{\"supplierID\":" + quote(s[1]) + ",\"supplierName\":" + quote(s[2])
						+ ",\"supplierUrl\":" + quote(base + "/store?supplierID=" + s[1]) + "}");
			}
			return ok("{\"supplierList\":[" + out + "]}");
		} else if ("requestForSiteConfig".equals(method)) {
			for (String tagID : config.get("tagIDs").split(",")) {
				out.add(quote(tagID));
			}
			return ok("{\"homeUrl\":" + quote(base + "/home") + ",\"supplierFlag\":" + quote(config.get("supplierFlag"))
					+ ",\"tagIDs\":[" + out + "]}");
		}
		return "{\"status\":\"404\",\"message\":\"unknown method\"}";
	}

	/** 0 keeps the stored order; 1 and 2 sort by price, 3 and 5 by sales, 4 and 6 by listing date. */
	private static void sort(List<String[]> found, String sortType) {
		Comparator<String[]> price = Comparator.comparingDouble(p -> Double.parseDouble(p[3]));
		Comparator<String[]> sales = Comparator.comparingInt(p -> Integer.parseInt(p[4]));
		Comparator<String[]> listed = Comparator.comparing(p -> p[5]);
		if ("1".equals(sortType)) {
			found.sort(price);
		} else if ("2".equals(sortType)) {
			found.sort(price.reversed());
		} else if ("3".equals(sortType)) {
			found.sort(sales.reversed());
		} else if ("5".equals(sortType)) {
			found.sort(sales);
		} else if ("4".equals(sortType)) {
			found.sort(listed.reversed());
		} else if ("6".equals(sortType)) {
			found.sort(listed);
		}
	}

	private static List<String[]> page(List<String[]> rows, String pageIndex, int pageSize) {
		int from = Math.min(rows.size(), (Integer.parseInt(pageIndex) - 1) * pageSize);
		return rows.subList(from, Math.min(rows.size(), from + pageSize));
	}

	/** A product link, a shop link, a search link and a link to this page, which the app leaves to the WebView. */
	private String homePage(String base) throws UnsupportedEncodingException {
		String[] product = products.get(0);
		String[] shop = shops.get(0);
		return "<html><body>"
				+ "<p><a href=\"" + base + "/item?productID=" + product[1] + "\">" + product[2] + "</a></p>"
				+ "<p><a href=\"" + base + "/store?supplierID=" + shop[1] + "\">" + shop[2] + "</a></p>"
				+ "<p><a href=\"" + base + "/search?searchkey=" + URLEncoder.encode(product[2], "UTF-8") + "\">" + product[2] + "</a></p>"
				+ "<p><a href=\"" + base + "/home\">home</a></p>"
				+ "</body></html>";
	}

	private static String[] find(List<String[]> rows, String id) {
		for (String[] row : rows) {
			if (row[1].equals(id)) {
				return row;
			}
		}
		return null;
	}

	private static String ok(String response) {
		return "{\"status\":\"200\",\"response\":" + response + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
		Map<String, String> fields = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return fields;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
