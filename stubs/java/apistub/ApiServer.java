// Stand-in for the company site's API server (api.php), for development and tests.
package apistub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the app's actions from /apistub/seed.json and from what clients post while it runs
 * (kept in memory); draws the seed's placeholder images on request under /img/.
 */
public class ApiServer {

	private static final String NO_DATA = "暂无数据";
	private static final int PAGE_SIZE = 20;
	private static final String[] LIST_TYPES = { "news", "company", "supply", "sell", "job",
			"invest", "tec", "exhibit", "pic" };
	// publish 时 app 再次 URL 编码的字段
	private static final String[] ENCODED_FIELDS = { "title", "content", "brand", "n1", "v1", "n2",
			"v2", "n3", "v3", "unit", "pack" };

	private static ApiServer running;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer server;
	private final JsonObject seed;
	private final List<JsonObject> articles = new ArrayList<>();
	private final List<JsonObject> users = new ArrayList<>();
	private final List<JsonObject> comments = new ArrayList<>();
	private final List<JsonObject> guestbook = new ArrayList<>();
	private int nextArticleId;
	private int nextUserId;
	private int nextCommentId = 1;

	private ApiServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/apistub/seed.json"),
				StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (JsonElement e : seed.getAsJsonArray("articles")) {
			articles.add(e.getAsJsonObject());
			nextArticleId = Math.max(nextArticleId, e.getAsJsonObject().get("id").getAsInt());
		}
		nextArticleId++;
		for (JsonElement e : seed.getAsJsonArray("users")) {
			users.add(e.getAsJsonObject());
			nextUserId = Math.max(nextUserId, e.getAsJsonObject().get("userid").getAsInt());
		}
		nextUserId++;
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/api.php", this::api);
		server.createContext("/img/", this::image);
		server.start();
	}

	public static synchronized ApiServer start() {
		if (running == null) {
			try {
				running = new ApiServer(Integer.getInteger("api.port", 8686));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	public void stop() {
		server.stop(0);
		synchronized (ApiServer.class) {
			if (running == this)
				running = null;
		}
	}

	public static void main(String[] args) {
		ApiServer s = start();
		System.out.println("API: http://localhost:" + s.server.getAddress().getPort() + "/api.php");
	}

	private synchronized void api(HttpExchange ex) throws IOException {
		if (!"/api.php".equals(ex.getRequestURI().getPath())) {
			send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/img/";
		JsonObject reply = answer(p.getOrDefault("action", ""), p, base);
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject answer(String action, Map<String, String> p, String base) {
		for (String t : LIST_TYPES)
			if (t.equals(action))
				return list(t, p, base);
		switch (action) {
		case "prestrain":
			return prestrain(base);
		case "home":
			return home(base);
		case "intro": {
			JsonObject o = new JsonObject();
			o.addProperty("content", seed.get("intro").getAsString());
			return ok(o);
		}
		case "getlink":
			return list("link", p, base);
		case "search":
			return search(p.getOrDefault("kw", ""), base);
		case "userreg":
			return userreg(p);
		case "userlogin":
			return userlogin(p);
		case "comment":
			return comment(p);
		case "commentlist":
			return commentlist(p);
		case "guestbook":
			return guestbook(p);
		case "publish":
			return publish(p);
		case "mypublish":
			return mypublish(p);
		default:
			if (action.endsWith("view"))
				return view(p.getOrDefault("id", ""));
			return no("未知操作");
		}
	}

	private JsonObject prestrain(String base) {
		JsonObject ui = seed.getAsJsonObject("ui").deepCopy();
		for (String k : new String[] { "toppic", "listpic", "contentpic" }) {
			JsonObject o = ui.getAsJsonObject(k);
			for (String name : new ArrayList<>(o.keySet()))
				o.addProperty(name, base + o.get(name).getAsString() + ".png");
		}
		for (String k : new String[] { "homemenu", "leftmenu", "rightmenu" })
			for (Map.Entry<String, JsonElement> e : ui.getAsJsonObject(k).entrySet()) {
				JsonObject item = e.getValue().getAsJsonObject();
				item.addProperty("icon", base + item.get("icon").getAsString() + ".png");
			}
		ui.addProperty("bg", base + ui.get("bg").getAsString() + ".png");
		JsonObject o = new JsonObject();
		o.addProperty("phone", seed.get("phone").getAsString());
		o.add("ui", ui);
		return ok(o);
	}

	private JsonObject home(String base) {
		JsonObject o = new JsonObject();
		o.addProperty("map", seed.get("map").getAsString());
		JsonArray slide = new JsonArray();
		for (JsonObject a : newestFirst(articles))
			if (a.has("slide") && a.get("slide").getAsBoolean()) {
				JsonObject s = new JsonObject();
				s.add("id", a.get("id"));
				s.addProperty("thumb", thumb(a, base));
				s.add("title", a.get("title"));
				slide.add(s);
			}
		o.add("slide", slide);
		JsonObject cats = seed.getAsJsonObject("categories");
		for (String t : new String[] { "news", "supply", "job", "invest", "sell", "tec" })
			o.add("cate_" + t, cats.get(t));
		o.add("publish_sell", cats.get("supply"));
		o.add("publish_buy", cats.get("sell"));
		return ok(o);
	}

	private JsonObject list(String type, Map<String, String> p, String base) {
		String cid = p.getOrDefault("id", "");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject a : articles)
			if (a.get("type").getAsString().equals(type)
					&& (cid.isEmpty() || "0".equals(cid) || a.get("cid").getAsString().equals(cid)))
				found.add(a);
		return page(newestFirst(found), intParam(p, "page", 1), intParam(p, "offset", PAGE_SIZE),
				a -> row(a, base));
	}

	private JsonObject view(String id) {
		JsonObject a = article(id);
		if (a == null)
			return no("信息不存在");
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "title", "date", "content" })
			o.add(k, a.get(k));
		return ok(o);
	}

	private JsonObject search(String kw, String base) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject a : articles)
			if (a.get("title").getAsString().contains(kw) || a.get("content").getAsString().contains(kw))
				found.add(a);
		return page(newestFirst(found), 1, found.size(), a -> row(a, base));
	}

	private JsonObject userreg(Map<String, String> p) {
		String username = p.getOrDefault("username", "");
		if (username.isEmpty() || p.getOrDefault("password", "").isEmpty())
			return no("用户名和密码不能为空");
		for (JsonObject u : users)
			if (u.get("username").getAsString().equals(username))
				return no("用户名已存在");
		JsonObject u = new JsonObject();
		u.addProperty("userid", String.valueOf(nextUserId++));
		for (String k : new String[] { "username", "password", "email", "truename", "mobile", "msn", "qq",
				"ali", "skype" })
			if (p.containsKey(k))
				u.addProperty(k, p.get(k));
		u.addProperty("company", "");
		users.add(u);
		return ok("");
	}

	private JsonObject userlogin(Map<String, String> p) {
		for (JsonObject u : users)
			if (u.get("username").getAsString().equals(p.get("username"))
					&& u.get("password").getAsString().equals(p.get("password"))) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "userid", "username", "truename", "company" })
					o.addProperty(k, u.has(k) ? u.get(k).getAsString() : "");
				return ok(o);
			}
		return no("用户名或密码错误");
	}

	private JsonObject comment(Map<String, String> p) {
		String content = p.getOrDefault("content", "");
		if (content.isEmpty())
			return no("评论内容不能为空");
		JsonObject a = article(p.getOrDefault("id", ""));
		if (a == null)
			return no("信息不存在");
		JsonObject c = new JsonObject();
		c.addProperty("id", nextCommentId++);
		c.add("article", a.get("id"));
		c.addProperty("content", content);
		c.addProperty("username", p.getOrDefault("username", ""));
		comments.add(c);
		return ok("");
	}

	private JsonObject commentlist(Map<String, String> p) {
		String id = p.getOrDefault("id", "");
		List<JsonObject> found = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--)
			if (comments.get(i).get("article").getAsString().equals(id))
				found.add(comments.get(i));
		return page(found, intParam(p, "page", 1), PAGE_SIZE, c -> {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "id", "content", "username" })
				o.add(k, c.get(k));
			return o;
		});
	}

	private JsonObject guestbook(Map<String, String> p) {
		JsonObject u = user(p.get("uid"));
		if (u == null)
			return no("请先登录");
		JsonObject g = new JsonObject();
		g.add("uid", u.get("userid"));
		g.addProperty("title", decode(p.getOrDefault("title", "")));
		g.addProperty("content", decode(p.getOrDefault("content", "")));
		for (String k : new String[] { "time", "address" })
			if (p.containsKey(k))
				g.addProperty(k, decode(p.get(k)));
		guestbook.add(g);
		return ok("");
	}

	private JsonObject publish(Map<String, String> p) {
		JsonObject u = user(p.get("uid"));
		if (u == null)
			return no("请先登录");
		String type = "5".equals(p.get("type")) ? "supply" : "6".equals(p.get("type")) ? "sell" : null;
		if (type == null)
			return no("信息类型错误");
		for (String k : ENCODED_FIELDS)
			if (p.containsKey(k))
				p.put(k, decode(p.get(k)));
		String title = p.getOrDefault("title", "");
		if (title.isEmpty())
			return no("标题不能为空");
		String text = p.getOrDefault("content", "");
		JsonObject a = new JsonObject();
		a.addProperty("id", nextArticleId++);
		a.addProperty("type", type);
		a.addProperty("cid", p.getOrDefault("catid", "0"));
		a.addProperty("title", title);
		a.addProperty("intro", text.length() > 60 ? text.substring(0, 60) : text);
		a.addProperty("date", LocalDate.now().toString());
		a.addProperty("content", html(p));
		a.add("uid", u.get("userid"));
		for (String k : new String[] { "brand", "n1", "v1", "n2", "v2", "n3", "v3", "unit", "price",
				"minamount", "amount", "days", "pack" })
			if (p.containsKey(k))
				a.addProperty(k, p.get(k));
		articles.add(a);
		JsonObject o = new JsonObject();
		o.add("id", a.get("id"));
		return ok(o);
	}

	private JsonObject mypublish(Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject a : articles)
			if (a.has("uid") && a.get("uid").getAsString().equals(uid))
				found.add(a);
		JsonObject u = user(uid);
		return page(newestFirst(found), intParam(p, "page", 1), PAGE_SIZE, a -> {
			JsonObject o = new JsonObject();
			o.add("id", a.get("id"));
			o.add("content", a.get("title"));
			o.add("username", u.get("username"));
			return o;
		});
	}

	/** 发布信息的正文：描述加上填写的参数 */
	private static String html(Map<String, String> p) {
		StringBuilder sb = new StringBuilder("<p>").append(escape(p.getOrDefault("content", ""))).append("</p>");
		String[][] fields = { { "brand", "品牌" }, { "unit", "单位" }, { "price", "价格" },
				{ "minamount", "最小起订量" }, { "amount", "数量" }, { "days", "有效期（天）" }, { "pack", "包装说明" } };
		for (int i = 1; i <= 3; i++)
			if (!p.getOrDefault("n" + i, "").isEmpty())
				sb.append("<p>").append(escape(p.get("n" + i))).append("：")
						.append(escape(p.getOrDefault("v" + i, ""))).append("</p>");
		for (String[] f : fields)
			if (!p.getOrDefault(f[0], "").isEmpty())
				sb.append("<p>").append(f[1]).append("：").append(escape(p.get(f[0]))).append("</p>");
		return sb.toString();
	}

	private JsonObject article(String id) {
		for (JsonObject a : articles)
			if (a.get("id").getAsString().equals(id))
				return a;
		return null;
	}

	private JsonObject user(String uid) {
		for (JsonObject u : users)
			if (u.get("userid").getAsString().equals(uid))
				return u;
		return null;
	}

	private static JsonObject row(JsonObject a, String base) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "title", "intro", "date" })
			o.add(k, a.get(k));
		o.addProperty("thumb", thumb(a, base));
		o.addProperty("linkurl", a.has("linkurl") ? a.get("linkurl").getAsString() : "");
		return o;
	}

	private static String thumb(JsonObject a, String base) {
		return a.has("thumb") ? base + a.get("thumb").getAsString() + ".png" : "";
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list) {
		List<JsonObject> sorted = new ArrayList<>(list);
		sorted.sort(Comparator.comparing((JsonObject a) -> a.get("date").getAsString())
				.thenComparingInt(a -> a.get("id").getAsInt()).reversed());
		return sorted;
	}

	private static JsonObject page(List<JsonObject> list, int page, int size, Function<JsonObject, JsonObject> item) {
		int from = (page - 1) * size;
		if (page < 1 || from >= list.size())
			return no(NO_DATA);
		JsonArray arr = new JsonArray();
		for (JsonObject o : list.subList(from, Math.min(from + size, list.size())))
			arr.add(item.apply(o));
		return ok(arr);
	}

	private static JsonObject ok(Object list) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "1");
		o.addProperty("msg", "");
		if (list instanceof JsonElement)
			o.add("list", (JsonElement) list);
		else
			o.addProperty("list", list.toString());
		return o;
	}

	private static JsonObject no(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "0");
		o.addProperty("msg", msg);
		return o;
	}

	private static int intParam(Map<String, String> p, String name, int def) {
		String v = p.get(name);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v);
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				into.put(decode(pair), "");
			else
				into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	private void image(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.endsWith(".png") ? path.substring("/img/".length(), path.length() - 4) : "";
		JsonElement spec = seed.getAsJsonObject("images").get(name);
		if (spec == null) {
			send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject s = spec.getAsJsonObject();
		int w = s.has("w") ? s.get("w").getAsInt() : 48;
		int h = s.has("h") ? s.get("h").getAsInt() : 48;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.decode(s.get("color").getAsString()));
		if (s.has("shape") && "rect".equals(s.get("shape").getAsString()))
			g.fillRect(0, 0, w, h);
		else
			g.fillOval(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
