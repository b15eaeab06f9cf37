/*
 * Loads a bitmap for one url on a background thread and hands it to an ImageView, a Handler, or
 * both on the UI thread. doInBackground asks ImageHardCache first and calls downloadBitmap only
 * when the cache has no usable entry. A fresh download is written back to the cache on its own
 * thread. onPostExecute picks the delivery path from which of handler and imageView the chosen
 * constructor set.
 */
package com.galtevel.actozgcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class DownloadBitmap extends AsyncTask<Void, Void, Bitmap> {
	
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {

			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					// skip() made no progress; read one byte to detect end of stream
					if (read() < 0) {
						break;
					}
					bytesSkipped = 1L;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
	
	private Context context;
	String url;
	/**
	 * Either or both may stay null depending on the constructor; onPostExecute branches on their
	 * nullness, so an instance with neither gets no delivery at all.
	 */
	private Handler handler;
	private ImageView imageView;
	
	public DownloadBitmap(Context context, String url) {
		this.url = url;
		this.context = context;
	}
	
	public DownloadBitmap(Context context, String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
		this.context = context;
	}
	
	public DownloadBitmap(Context context, String url, Handler handler) {
		this.url = url;
		this.handler = handler;
		this.context = context;
	}
	
	public DownloadBitmap(Context context, String url, Handler handler, ImageView imageView) {
		this.url = url;
		this.handler = handler;
		this.context = context;
		this.imageView = imageView;
	}
	
	/**
	 * Returns null on a non-200 status on either request, on a missing entity, on OutOfMemoryError
	 * and on any caught exception; only a successful second decode returns a bitmap.
	 */
	private Bitmap downloadBitmap(String url) {
		Log.i("ABanner","start download");
		final HttpClient baseClient = new DefaultHttpClient();
		
		final ClientConnectionManager mgr = baseClient.getConnectionManager();
		final HttpParams params = baseClient.getParams();
		// The first DefaultHttpClient only lends its params and scheme registry; the requests run
		// on this second client with a ThreadSafeClientConnManager.
		final HttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
		final HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    entity.getContentLength();
                	inputStream = entity.getContent();
                	BitmapFactory.Options option = new BitmapFactory.Options();
                	// With inJustDecodeBounds set, this first decode only fills in the image size
                	// on option and yields no bitmap, so its return value is dropped.
                	option.inJustDecodeBounds = true;
                	option.inPurgeable = true;
                	option.inDither = true;
                	 BitmapFactory.decodeStream(new FlushedInputStream(inputStream), null, option);
                	 // Must be cleared before the second decode, or decodeStream would again read
                	 // bounds only and return no pixels.
                	 option.inJustDecodeBounds = false;
                	 // The first body was consumed by the bounds pass and cannot be rewound, so
                	 // the same GET runs again to get a fresh stream for the real decode.
                	 HttpResponse pixelResponse = client.execute(getRequest);
                	 final int pixelStatusCode = pixelResponse.getStatusLine().getStatusCode();
                     if (pixelStatusCode != HttpStatus.SC_OK) {
                         return null;
                     }
                	final HttpEntity pixelEntity = pixelResponse.getEntity();
                	if (pixelEntity != null) {
                		InputStream pixelStream = null;
                        try {
                        	pixelStream = pixelEntity.getContent();
                        	// decodeStream yields null when the body is not a decodable image;
                        	// that null is still passed to the cache save and returned.
                        	final Bitmap finalBitmap = BitmapFactory.decodeStream(new FlushedInputStream(pixelStream), null, option);
                        	// The cache write runs on a separate thread so the return does not
                        	// wait on it; it reads the url through the enclosing instance.
                        	new Thread(new Runnable() {
								public void run() {
									ImageHardCache.getInstance().saveCacheFile(DownloadBitmap.this.url, finalBitmap);
									
								}
							}).start();
                        	return finalBitmap;
                               
                        } catch (OutOfMemoryError outOfMem) {
                        	System.gc();
                        	System.gc();
                        	System.gc();
                        	System.gc();
                        	System.gc();
                        	return null;
                        } finally {
                            if (pixelStream != null) {
                            	pixelStream.close();
                            }
                            // Runs before the outer finally, so on the success path both streams
                            // are closed and both entities consumed before the caller gets the
                            // bitmap.
                            pixelEntity.consumeContent();
                        }
                    }
                } finally {
                    if (inputStream != null) {
                    	inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
		} catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shuts down both clients' connection managers on every path, including early
            // returns; client is never an AndroidHttpClient, which would be closed by its owner.
            mgr.shutdown();
            if (!(client instanceof AndroidHttpClient)) {
                client.getConnectionManager().shutdown();
            }
        }

		// Reached when either entity is null or after a caught exception; both end with a null
		// result.
		Log.i("ABanner","end download");
        return null;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap sourceBitmap = null;
		// A cache hit is returned as is and not saved again; only downloadBitmap writes to the
		// cache.
		if(ImageHardCache.getInstance().isExisting(url)) {
			//이미지만 없어진 경우가 있음... 그래서 NULL체크해서 이미지 없으면 지우고 다시 다운받는다.
			sourceBitmap = ImageHardCache.getInstance().getCacheFile(url);
			if(sourceBitmap == null) {
				Log.i("ABanner","Image delete and downloading..");
				ImageHardCache.getInstance().deleteCacheFile(url);
				sourceBitmap = downloadBitmap(url);
			} else {
				Log.i("ABanner","Image Caching..");
			}
		} else {
			Log.i("ABanner","Image Downloading..");
			sourceBitmap = downloadBitmap(url);
		}
		return sourceBitmap;
	}
	
	@Override
    protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task is handled exactly like a failed download.
		if(isCancelled()) {
			bitmap = null;
		}
		// Without a handler, a failure is silent and only a live, non-recycled bitmap with a view
		// is shown.
		if(handler == null) {
			if(bitmap != null && !bitmap.isRecycled() && imageView != null)
				imageView.setImageBitmap(bitmap);
		} else {
			if(bitmap == null) {
				if(handler != null) {
					Message message = new Message() ;
					// The what code -100 is the only failure signal sent to the handler.
					message.what = -100 ;
					handler.sendMessage(message) ;
				}
			} else {
				if(imageView == null) {
					Message message = new Message() ;
					// With no view to show it, the bitmap itself travels to the handler in obj.
					message.obj = bitmap ;
					handler.sendMessage(message) ;
				} else {
					if(!bitmap.isRecycled()) {
						imageView.setImageBitmap(bitmap);
					}
					// Here the message carries no bitmap and what stays 0; it is sent even when a
					// recycled bitmap was not shown, so it only signals completion.
					Message message = new Message() ;
					handler.sendMessage(message) ;
				}
			}
		}
    }
}
