/*
 * Reads an Apache HTTP response into a byte array without any decoding. Only status 200 produces
 * data: a gzip-encoded body is inflated through a 1 KB read loop, and any other body is read whole
 * by EntityUtils. Timeouts, missing pages and every other status are logged and return null.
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

final class GzipResponseHandler implements ResponseHandler<byte[]> {

	@Override
	public final byte[] handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		return parseResponse(response);
	}

	private static byte[] parseResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		byte[] responseValue = null;
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			if (HttpUtil.isGzipEncoded(response)) {
				InputStream is = null;
				try {
					is = new GZIPInputStream(response.getEntity().getContent());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] sbuf = new byte[1024];
					int len;
					// read returns -1 only at the end of the stream, and each chunk is copied by
					// its real length. A read returns at most 1024 bytes, so a 2500-byte body
					// needs at least three reads.
					while ((len = is.read(sbuf, 0, sbuf.length)) != -1) {
						out.write(sbuf, 0, len);
					}
					responseValue = out.toByteArray();
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} else {
				responseValue = EntityUtils.toByteArray(response.getEntity());
			}

			break;

		case HttpStatus.SC_REQUEST_TIMEOUT:
			Debug.err("HttpStatus.SC_REQUEST_TIMEOUT");
			break;
		case HttpStatus.SC_NOT_FOUND:
			Debug.err("HttpStatus.SC_NOT_FOUND");
			break;
		default:

			Debug.err("response.getStatusLine().getStatusCode():"
					+ response.getStatusLine().getStatusCode());
			break;
		}

		return responseValue;
	}
}
