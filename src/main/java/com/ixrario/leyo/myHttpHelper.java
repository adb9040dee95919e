package com.ixrario.leyo;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class myHttpHelper {

	public static final int CONNECT_TIMEOUT = 10000;
	public static final int READ_TIMEOUT = 10000;

	public myHttpHelper() {
	}

	/**
	 * 以GET方式打开url，返回已经连接的HttpURLConnection，由调用者断开。
	 */
	public HttpURLConnection getUrlInputStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setDoInput(true);
		try {
			conn.connect();
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		return conn;
	}

	/**
	 * 返回设置了连接和读取超时的HttpClient，调用者用它执行HttpGet。
	 */
	@SuppressWarnings("deprecation")
	public HttpClient getUrl_HttpClient(String url) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
		return new DefaultHttpClient(httpParams);
	}

	/**
	 * 解析url中?后面的参数，值保持url编码；没有=的参数名对应空串；url没有?时返回null。
	 */
	public static HashMap<String, String> parseParams(String url) {
		if (url == null) {
			return null;
		}
		int iPos = url.indexOf('?');
		if (iPos < 0) {
			return null;
		}
		String query = url.substring(iPos + 1);
		int iRef = query.indexOf('#');
		if (iRef >= 0) {
			query = query.substring(0, iRef);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int iEq = pair.indexOf('=');
			if (iEq < 0) {
				params.put(pair, "");
			} else {
				params.put(pair.substring(0, iEq), pair.substring(iEq + 1));
			}
		}
		return params;
	}

	private static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	public static class HttpXmlClient {

		/**
		 * 以表单(application/x-www-form-urlencoded, UTF-8)方式POST参数，返回应答内容，失败时返回null。
		 * 会阻塞当前线程，不能在UI线程调用。
		 */
		public static String post(String url, Map<String, String> params) {
			HttpURLConnection conn = null;
			try {
				StringBuilder sb = new StringBuilder();
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						if (entry.getKey() == null) {
							continue;
						}
						if (sb.length() > 0) {
							sb.append('&');
						}
						sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
						sb.append('=');
						String value = entry.getValue();
						sb.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
					}
				}
				byte[] body = sb.toString().getBytes("UTF-8");

				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				try {
					os.write(body);
					os.flush();
				} finally {
					os.close();
				}

				int stateCode = conn.getResponseCode();
				if (stateCode < 200 || stateCode >= 300) {
					return null;
				}
				InputStream is = conn.getInputStream();
				try {
					return readAll(is);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				Util.WriteLog("error", "post [" + url + "] failed: " + e.getMessage());
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
