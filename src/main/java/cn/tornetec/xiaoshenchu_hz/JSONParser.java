/*
 * Sends one form-encoded HTTP request and parses the whole UTF-8 response body as a single JSON
 * object.
 */
package cn.tornetec.xiaoshenchu_hz;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

	// 以表单请求体发送参数（各调用方都用 POST），返回应答的 JSON 对象；失败时返回空对象
	static JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			// Each name and value is URL-encoded in UTF-8, and the pairs are joined with '&': a
			// pair named "a b" with value "1" becomes "a+b=1", and an empty list gives an empty
			// body.
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(query.toString().getBytes("UTF-8"));
			os.close();
			// getInputStream throws on an error status, and that lands in the catch along with
			// network failures and unparseable JSON.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			conn.disconnect();
			return new JSONObject(bos.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}
}
