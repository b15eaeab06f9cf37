/*
 * Turns an Apache HTTP response into the bytes the caller receives, and reads the body only on
 * status 200. A gzip body is inflated first. Then, unless the handler was built for raw responses,
 * the bytes go through Crypt.decode. Any other status is logged and null is returned, so callers
 * must treat null as failure.
 */
package com.test;

import com.valvirio.million.util.Crypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class CryptResponseHandler implements ResponseHandler<byte[]> {

	/**
	 * コンストラクタ.
	 * @param rawResponse
	 */
	CryptResponseHandler(boolean rawResponse) {
		this.rawResponse = rawResponse;
	}

	@Override
	public final byte[] handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		return parseResponse(response);
	}

	private byte[] parseResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		byte[] decoded = null;
		InputStream is = null;

		final String spare = HttpUtil.getSpareItem(response);
		// For example, an item "12" gives true, while null or "1" gives false. The result is the
		// second argument to Crypt.decode.
		final boolean hasSpare = spare != null && spare.contains("2");

		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			if (HttpUtil.isGzipEncoded(response)) {
				try {
					is = new GZIPInputStream(response.getEntity().getContent());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] sbuf = new byte[1024];
					int len;
					while ((len = is.read(sbuf, 0, sbuf.length)) != -1) {
						out.write(sbuf, 0, len);
					}
					// Raw mode skips Crypt.decode but still inflates gzip, so the caller gets
					// uncompressed bytes either way.
					if (rawResponse) {
						decoded = out.toByteArray();
					} else {
						decoded = Crypt.decode(out.toByteArray(), hasSpare);
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} else {
				if (rawResponse) {
					decoded = EntityUtils.toByteArray(response.getEntity());
				} else {
					final byte[] body = EntityUtils.toByteArray(response
							.getEntity());
					decoded = Crypt.decode(body, hasSpare);
				}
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
		return decoded;
	}

	final boolean rawResponse;
}
