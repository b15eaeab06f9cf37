/*
 * Turns an HTTP response into a byte array while recording up to two Set-Cookie values through
 * HttpUtil. Only a 200 response yields data. A gzip body is inflated and, unless raw is set,
 * passed through Crypt.decode. A plain body is read or decoded the same way, then framed with the
 * stored cookies as cookie0, '>', cookie1, '>', payload. Other statuses are logged and give null.
 * The prePrd flag passed to Crypt.decode is true only when HttpUtil's spare header item contains
 * "2".
 */
package com.test;

import com.valvirio.million.util.Crypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class CookieResponseHandler implements ResponseHandler<byte[]> {
	final boolean raw;

	CookieResponseHandler(boolean raw) {
		this.raw = raw;
	}

	private byte[] parseResponse(HttpResponse response)
	throws ClientProtocolException, IOException {
		byte[] ret = null;
		String headerItem = HttpUtil.getSpareItem(response);
		boolean prePrd = headerItem != null && headerItem
				.contains("2");
		if (response != null) {
			Header[] headers = response.getAllHeaders();
			int num = 0;
			for (Header h : headers) {
				String key = h.getName();
				String value = h.getValue();
				// Only the first two Set-Cookie headers are kept.
				if (key != null && key.equalsIgnoreCase("Set-Cookie")) {
					// With a third Set-Cookie header num is already 2, so the loop stops and only
					// slots 0 and 1 are ever written.
					if (num > 1) break;
					HttpUtil.setCookie(num++, value);
				}
			}
		}
		switch (response.getStatusLine()
				.getStatusCode()) {
		case HttpStatus.SC_OK:
			if (HttpUtil.isGzipEncoded(response)) {
				InputStream gzin = null;
				try {
					gzin = new GZIPInputStream(response.getEntity()
							.getContent());
					ByteArrayOutputStream output =
						new ByteArrayOutputStream();
					int readSize = 0;
					byte[] buf = new byte[1024];
					while (true) {
						// The inflated stream is copied in chunks of up to 1024 bytes until read
						// returns -1.
						readSize = gzin.read(buf, 0, buf.length);
						if (readSize == -1) {
							break;
						}
						output.write(buf, 0, readSize);
					}
					// When raw is true the inflated bytes are returned as they are. Gzip results
					// never get the cookie prefix.
					if (raw)
						ret = output.toByteArray();
					else
						ret = Crypt.decode(output.toByteArray(), prePrd);
				} finally {
					if (gzin != null) gzin.close();
				}
			} else {
				// Body layout: cookie0 > cookie1 > payload
				int size = 0;
				if (HttpUtil.getCookie(0) != null)
					size += HttpUtil.getCookie(0)
					.getBytes().length;
				if (HttpUtil.getCookie(1) != null)
					size += HttpUtil.getCookie(1)
					.getBytes().length;
				if (raw) {
					ret = EntityUtils.toByteArray(response
							.getEntity());
					if (ret != null) {
						Debug.log("Not NULL");
						size += ret.length;
					}
				} else {
					ret = Crypt.decode(EntityUtils
							.toByteArray(response
									.getEntity()),
									prePrd);
					Debug.log( 
							"EntityUtils.SC_OK%s",
							response.getEntity()
							.toString());
					if (ret != null) {
						Debug.log("Not NULL");
						size += ret.length;
					}
				}
				// Two extra bytes leave room for the two '>' separators, so the example above
				// allocates 9 bytes, laid out as "ab>>" followed by the payload.
				ByteBuffer bb = ByteBuffer.allocate(size
						+ ">".length()
						* 2);
				if (HttpUtil.getCookie(0) != null)
					bb.put(HttpUtil.getCookie(0)
							.getBytes("UTF-8"));
				// Both separators are always written, even when a cookie is missing, so the
				// payload always follows the second '>'.
				bb.put(">".getBytes("UTF-8"));
				if (HttpUtil.getCookie(1) != null)
					bb.put(HttpUtil.getCookie(1)
							.getBytes("UTF-8"));
				bb.put(">".getBytes("UTF-8"));
				if (ret != null) {
					Debug.log("Not NULL");
					bb.put(ret);
				}
				if (raw)
					Debug.log("EntityUtils.SC_OK");
				// The whole backing array is returned. It is sized exactly, so nothing is left
				// unfilled.
				ret = bb.array();
			}
			break;
		case HttpStatus.SC_REQUEST_TIMEOUT:
			Debug.err("HttpStatus.SC_REQUEST_TIMEOUT");
			break;
		case HttpStatus.SC_NOT_FOUND:
			Debug.err("HttpStatus.SC_NOT_FOUND");
			break;
		default:
			Debug.err(
					"response.getStatusLine().getStatusCode():" + 
					response.getStatusLine(
							)
							.getStatusCode()
			);
			break;
		}
		return ret;
	}

	/**
	 * All parsing, including cookie capture, is done by parseResponse.
	 */
	@Override
	public final byte[] handleResponse(HttpResponse response)
	throws ClientProtocolException, IOException {
		return parseResponse(response);
	}
}
