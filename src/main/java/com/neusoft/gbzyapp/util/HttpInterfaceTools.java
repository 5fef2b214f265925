package com.neusoft.gbzyapp.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 同步的 HTTP 请求（在后台线程中调用）。失败（网络错误或非 200 应答）时返回 null。
 */
public class HttpInterfaceTools {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	private static final String BOUNDARY = "----GbzyFormBoundary7MA4YWxkTrZu0gW";

	private static HttpInterfaceTools instance;

	public static synchronized HttpInterfaceTools getInstance() {
		if (instance == null) {
			instance = new HttpInterfaceTools();
		}
		return instance;
	}

	/**
	 * GET，应答按 UTF-8 解成字符串
	 */
	public String get(String url) {
		byte[] data = getData(url);
		return data == null ? null : toString(data);
	}

	/**
	 * GET，返回应答的字节（例如路线数据）
	 */
	public byte[] getData(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POST multipart/form-data：params 转成 JSON 对象，作为名为 partName 的二进制部分发送
	 * （与 RequestParams 放入流的部分相同：filename "nofilename"，application/octet-stream）。
	 */
	public String postWithBinaryParams(Map<String, String> params, String url, String partName) {
		HttpURLConnection conn = null;
		try {
			byte[] json = new JSONObject(params).toString().getBytes("UTF-8");
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"nofilename\"\r\n"
					+ "Content-Type: application/octet-stream\r\n"
					+ "Content-Transfer-Encoding: binary\r\n\r\n").getBytes("UTF-8"));
			body.write(json);
			body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			conn.setFixedLengthStreamingMode(body.size());
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			byte[] data = read(conn);
			return data == null ? null : toString(data);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	/** 200 时读出应答体，否则返回 null */
	private byte[] read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private String toString(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
