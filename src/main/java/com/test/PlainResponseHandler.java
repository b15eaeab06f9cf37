/*
 * Returns the body bytes of a 200 response, inflating it when HttpUtil reports gzip encoding.
 * Unlike the cookie handler, it reads no cookies, does no decoding and adds no framing. Timeouts,
 * 404 and other statuses are logged, and the method returns null.
 */
package com.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class PlainResponseHandler implements ResponseHandler<byte[]> {
	private static byte[] parseResponse(HttpResponse response
			)
	throws ClientProtocolException, IOException {
		byte[] ret = null;
		switch (response.getStatusLine()
				.getStatusCode()) {
		case HttpStatus.SC_OK:
			Debug.detail("HttpStatus.SC_OK");
			if (HttpUtil.isGzipEncoded(response)) {
				Debug.log("GoogleBilling >gzip expand>");
				InputStream gzin = null;
				try {
					gzin = new GZIPInputStream(response.getEntity()
							.getContent());
					ByteArrayOutputStream output =
						new ByteArrayOutputStream();
					int readSize = 0;
					byte[] buf = new byte[1024];
					while (true) {
						// The body is copied in chunks of up to 1024 bytes until read returns -1,
						// which marks the end of the inflated stream.
						readSize = gzin.read(buf, 0, buf.length);
						if (readSize == -1) {
							break;
						}
						output.write(buf, 0, readSize);
					}
					ret = output.toByteArray();
				} finally {
					// The finally block closes the gzip stream even when reading throws.
					if (gzin != null) gzin.close();
				}
			} else {
				// An uncompressed body is returned as the entity bytes with no other processing.
				ret = EntityUtils.toByteArray(response.getEntity());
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

	@Override
	public final byte[] handleResponse(HttpResponse response)
	throws ClientProtocolException, IOException {
		return parseResponse(response);
	}
}
