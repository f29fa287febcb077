/*
 * Stand-in for the app's web backend (the android_*.php service under LoginActivity.url_address),
 * which can't be had here. JDK only: it serves /hzweb/<name>.php on 127.0.0.1, keeps accounts and
 * student records in memory, seeded from stubs/backend-data.txt, and turns spinner texts into
 * positions by the lists of src/main/res/values/arrays.xml. Run from the project folder:
 *   java stubs/hzweb/Backend.java [port]
 */
package hzweb;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

	private static final String[] CATEGORY = {"幼升小", "小升初", "插班生"};

	private final HttpServer server;
	private final Map<String, Map<String, String>> staff = new HashMap<>();
	private final Map<String, Map<String, String>> students = new LinkedHashMap<>();
	private final List<String[]> schools = new ArrayList<>();
	private final List<String[]> zhiyuans = new ArrayList<>();
	private final Map<String, String[]> shenhe = new HashMap<>();
	private final Set<String> enrolled = new HashSet<>();
	private final Set<String> admitting = new HashSet<>();
	private final Map<String, String> admitted = new HashMap<>();
	private final Map<String, List<String>> arrays = new HashMap<>();
	private int version;
	private String apkName;
	private byte[] apk;

	public static void main(String[] args) throws IOException {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend: http://127.0.0.1:" + backend.port() + "/hzweb/");
	}

	/** Starts on 127.0.0.1 at the port (0: a free one), with the data of stubs/backend-data.txt. */
	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	private Backend(int port) throws IOException {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/arrays.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<string-array name=\"(\\w+)\">(.*?)</string-array>", Pattern.DOTALL).matcher(xml);
		while (m.find()) {
			List<String> items = new ArrayList<>();
			Matcher item = Pattern.compile("<item>(.*?)</item>").matcher(m.group(2));
			while (item.find()) {
				items.add(item.group(1));
			}
			arrays.put(m.group(1), items);
		}
		for (String line : Files.readAllLines(Paths.get("stubs/backend-data.txt"))) {
			String[] f = line.trim().split("\\s+");
			switch (f[0]) {
				case "staff": staff.put(f[1], record(f[1], f[2], f[3], f[4], f[5])); break;
				case "student": addStudent(f[1], f[2], f[3], f[4], f[5]).put("shenhe", f[6]); break;
				case "set": students.get(f[1]).put(f[2], f[3]); break;
				case "school": schools.add(f); break;
				case "zhiyuan": zhiyuans.add(f); break;
				case "shenhe": shenhe.put(f[1], f); break;
				case "enrolled": enrolled.add(f[1]); break;
				case "admitting": admitting.add(f[1]); break;
				case "admitted": admitted.put(f[1], f[2]); break;
				case "version":
					version = Integer.parseInt(f[1]);
					apkName = f[2];
					apk = Files.readAllBytes(Paths.get("stubs", f[2]));
					break;
				default:
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/hzweb/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/hzweb/".length());
			byte[] body;
			if (name.equals(apkName)) {
				body = apk;
			} else {
				String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				body = answer(name, parse(form), ex.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The newest versionCode that the update check answers. */
	public synchronized void setNewestVersion(int versionCode) {
		version = versionCode;
	}

	// Form values: text comes URL-encoded in GBK inside the form encoding, so it is decoded twice.
	private static Map<String, String> parse(String form) {
		Map<String, String> f = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String once = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				f.put(pair.substring(0, eq), URLDecoder.decode(once, Charset.forName("GBK")));
			}
		}
		return f;
	}

	private static Map<String, String> record(String account, String psw, String level, String name, String dept) {
		Map<String, String> r = new HashMap<>();
		r.put("xssbm", account);
		r.put("psw", psw);
		r.put("level", level);
		r.put("name", name);
		r.put("dept", dept);
		return r;
	}

	private Map<String, String> addStudent(String level, String account, String psw, String name, String sfzh) {
		Map<String, String> s = record(account, psw, level, name, CATEGORY[Integer.parseInt(level) - 4]);
		s.put("sfzh", sfzh);
		s.put("shenhe", "未审核");
		s.put("xuhao", String.valueOf(students.size() + 1));
		students.put(account, s);
		return s;
	}

	private synchronized String answer(String name, Map<String, String> f, String host) {
		Map<String, String> s = students.get(f.get("xssbm"));
		boolean open = s != null && s.get("shenhe").equals("未审核");
		switch (name) {
			case "android_login.php": {
				String group = f.get("u_group");
				Map<String, String> u = "1".equals(group) ? staff.get(f.get("username")) : students.get(f.get("username"));
				if (u == null || !u.get("psw").equals(f.get("password"))
						|| (!"1".equals(group) && !u.get("level").equals(String.valueOf(Integer.parseInt(group) + 2)))) {
					return success(0);
				}
				return "{\"success\":1,\"SESSION\":[" + json("id", u.get("xssbm"), "name", u.get("name"),
						"level", u.get("level"), "dept", u.get("dept")) + "]}";
			}
			case "android_register.php": {
				String group = f.get("u_group");
				String account = f.get("xssbm");
				String sfzh = f.get("sfzh");
				if (group == null || !group.matches("[123]") || blank(account) || blank(f.get("name"))
						|| blank(f.get("psw")) || blank(sfzh)) {
					return success(0);
				}
				if (students.containsKey(account)) {
					return success(2);
				}
				for (Map<String, String> other : students.values()) {
					if (other.get("sfzh").equals(sfzh)) {
						return success(3);
					}
				}
				if (enrolled.contains(sfzh)) {
					return success(4);
				}
				s = addStudent(String.valueOf(Integer.parseInt(group) + 3), account, f.get("psw"), f.get("name"), sfzh);
				s.put("f_sfzh", f.get("f_sfzh"));
				s.put("m_sfzh", f.get("m_sfzh"));
				return success(1);
			}
			case "android_changepsw.php": {
				Map<String, String> u = Integer.parseInt(f.get("u_group")) < 4 ? staff.get(f.get("xssbm")) : s;
				if (u == null || blank(f.get("psw"))) {
					return success(0);
				}
				u.put("psw", f.get("psw"));
				return success(1);
			}
			case "android_detials.php":
				return s == null ? success(0) : details(s);
			case "android_save1.php":
				return save(open, s, f, "name", "name", "huke", "huke", "fcz", "fcz");
			case "android_save2.php":
				return save(open, s, f, "fcz", "fcz", "fzhu1", "fzhu1", "fzhu2", "fzhu2", "danwei", "danwei", "place", "place");
			case "android_save3.php":
				return save(open, s, f, "father", "father", "fdanwei", "f_danwei", "fsfzh", "f_sfzh", "fphone", "f_phone",
						"mother", "mother", "mdanwei", "m_danwei", "msfzh", "m_sfzh", "mphone", "m_phone");
			case "android_save4.php":
				return save(open, s, f, "school", "school", "bj", "bj", "zhiyuan1", "zhiyuan1", "zhiyuan2", "zhiyuan2");
			case "android_state.php": {
				if (s == null) {
					return success(0);
				}
				String school = admitted.get(s.get("xssbm"));
				int state = open ? 1 : school != null ? 4 : admitting.contains(s.get("level")) ? 3 : 2;
				return json("success", 1, "state", state, "xuexiao", school);
			}
			case "android_shenhe.php": {
				String[] day = s == null ? null : shenhe.get(s.get("level"));
				if (day == null) {
					return success(0);
				}
				int order = Integer.parseInt(s.get("xuhao")) - 1;
				return json("success", 1, "date", LocalDate.parse(day[2]).plusDays(order / Integer.parseInt(day[3])).toString(),
						"address", day[4]);
			}
			case "android_version.php":
				return json("version", version, "url", "http://" + host + "/hzweb/" + apkName);
			default:
				return success(0);
		}
	}

	// Stores form fields under record fields, given as pairs; a reviewed record is no longer changed.
	private static String save(boolean open, Map<String, String> s, Map<String, String> f, String... names) {
		if (!open) {
			return success(0);
		}
		for (int i = 0; i < names.length; i += 2) {
			if (f.containsKey(names[i])) {
				s.put(names[i + 1], f.get(names[i]));
			}
		}
		return success(1);
	}

	private String details(Map<String, String> s) {
		String level = s.get("level");
		String sfzh = s.get("sfzh");
		boolean transfer = level.equals("6");
		int fcz = number(s.get("fcz"));
		Object[] fields = {"xuhao", number(s.get("xuhao")), "shenhe", s.get("shenhe"), "name", text(s.get("name")),
				"sex", (sfzh.charAt(16) - '0') % 2 == 1 ? "男" : "女",
				"birthday", sfzh.substring(6, 10) + "-" + sfzh.substring(10, 12) + "-" + sfzh.substring(12, 14),
				"sfzh", sfzh, "huke", position("spingarr1", s.get("huke")), "fcz", fcz, "fzhu1", text(s.get("fzhu1")),
				"fzhu2", position("spingarr3", s.get("fzhu2")), "place", text(s.get("place")),
				"danwei", fcz == 2 ? position("spingarr4", s.get("danwei")) : text(s.get("danwei")),
				"father", text(s.get("father")), "f_danwei", text(s.get("f_danwei")), "f_sfzh", text(s.get("f_sfzh")),
				"f_phone", text(s.get("f_phone")), "mother", text(s.get("mother")), "m_danwei", text(s.get("m_danwei")),
				"m_sfzh", text(s.get("m_sfzh")), "m_phone", text(s.get("m_phone")),
				"school", text(s.get("school")), "zhiyuan1", text(s.get("zhiyuan1")),
				"zhiyuan2", transfer ? number(s.get("zhiyuan2")) : text(s.get("zhiyuan2")), "bj", number(s.get("bj"))};
		StringBuilder school = new StringBuilder(json("id", "0", "name", "请选择"));
		for (String[] row : schools) {
			if (row[1].contains(level)) {
				school.append(',').append(json("id", row[2], "name", row[3]));
			}
		}
		StringBuilder zhiyuan = new StringBuilder(json("id", "0", "name", "请选择", "leibie", -1));
		for (String[] row : zhiyuans) {
			if (row[1].contains(level)) {
				zhiyuan.append(',').append(json("id", row[2], "name", row[3], "leibie", Integer.parseInt(row[4])));
			}
		}
		return "{\"success\":1,\"student\":[" + json(fields) + "],\"school\":[" + school + "],\"zhiyuan\":[" + zhiyuan + "]}";
	}

	private int position(String array, String item) {
		return item == null ? 0 : Math.max(0, arrays.get(array).indexOf(item));
	}

	private static int number(String value) {
		return blank(value) ? 0 : Integer.parseInt(value);
	}

	private static String text(String value) {
		return blank(value) ? null : value;
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static String success(int n) {
		return json("success", n);
	}

	// One JSON object from name/value pairs: a String is quoted, a number stays one, null is JSON null.
	private static String json(Object... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "\"" : ",\"").append(pairs[i]).append("\":");
			Object v = pairs[i + 1];
			if (v instanceof String) {
				sb.append('"').append(((String) v).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			} else {
				sb.append(v);
			}
		}
		return sb.append('}').toString();
	}
}
