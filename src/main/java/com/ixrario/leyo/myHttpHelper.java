/*
 * Network helpers that share one timeout: an opened GET connection, a timeout-configured Apache
 * HttpClient, a query-string parser and a form POST in HttpXmlClient. post builds a UTF-8
 * url-encoded body from the map and writes it. It then reads the whole reply as one string and
 * returns null on any IOException.
 */
package com.ixrario.leyo;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

//网络请求的辅助方法
public class myHttpHelper {
	/**
	 * Milliseconds, 10 s, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	//以GET方式打开url，返回已连接的HttpURLConnection，由调用者断开
	public HttpURLConnection getUrlConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// The connection is open on return; the caller reads the response and disconnects it.
		conn.connect();
		return conn;
	}

	//设置了连接和读取超时的HttpClient
	public HttpClient getUrl_HttpClient(String url) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		return new DefaultHttpClient(httpParams);
	}

	//url中?后的参数(值保持url编码，没有=的参数为空串)，url没有?时返回null
	public static HashMap<String, String> parseParams(String url) {
		int iPos = url.indexOf('?');
		if (iPos < 0) {
			return null;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Example: "a?x=1&y&z=a=b" gives x to "1", y to "" and z to "a=b", since only the first
		// '=' splits. A later duplicate name overwrites the earlier one.
		for (String pair : url.substring(iPos + 1).split("&")) {
			int iEq = pair.indexOf('=');
			if (iEq < 0) {
				params.put(pair, "");
			} else {
				params.put(pair.substring(0, iEq), pair.substring(iEq + 1));
			}
		}
		return params;
	}

	public static class HttpXmlClient {
		//以表单方式(UTF-8)POST参数，返回应答内容，失败时返回null
		public static String post(String url, Map<String, String> params) {
			try {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// '&' goes before every pair except the first, so an empty map sends an empty
					// body.
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				// Enabling output makes HttpURLConnection send the request as a POST.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(sb.toString().getBytes("UTF-8"));
				os.close();
				// The \A delimiter matches only at the start of input, so next() returns the whole
				// body, and an empty reply gives "".
				Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
				String body = in.hasNext() ? in.next() : "";
				in.close();
				conn.disconnect();
				return body;
			} catch (IOException e) {
				Util.WriteLog("error", "post [" + url + "] failed: " + e.getMessage());
				return null;
			}
		}
	}
}
