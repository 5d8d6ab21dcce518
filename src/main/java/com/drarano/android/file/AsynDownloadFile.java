/*
 * Each download runs one thread that streams the response into savePath in 8 KB chunks. The worker
 * never writes the result fields itself: report posts them to the main looper, where they are
 * stored and the callback runs, so the getters return the last delivered report. The volatile
 * stopped flag is shared by the worker, the posted runnables and stop().
 */
package com.drarano.android.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

/**
 * Downloads a URL into a file on a background thread and reports to its callback on the main
 * thread: state 2 with the progress after each chunk, state 3 with result code 1 (done) or 0
 * (failed) at the end. stop() cancels without a result.
 */
public class AsynDownloadFile {
	public static final int STATE_PROGRESS = 2;
	public static final int STATE_FINISHED = 3;
	private Handler handler = new Handler(Looper.getMainLooper());
	private DownloadFileCallback callback;
	private volatile boolean stopped;
	private int state;
	private int readLength;
	private int readTotal;
	private int resultCode;

	public static abstract class DownloadFileCallback {
		public abstract void getResult(AsynDownloadFile f);
	}

	public void setCallback(DownloadFileCallback callback) {
		this.callback = callback;
	}

	public void download(final String url, final String savePath) {
		stopped = false;
		new Thread() {
			public void run() {
				int code = 0;
				int read = 0, total = 0;
				HttpURLConnection con = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(10000);
					con.setReadTimeout(15000);
					// Any status other than 200 skips the copy and ends with result code 0 and
					// zero counts.
					if (con.getResponseCode() == 200) {
						// getContentLength gives -1 when the length is unknown; getReadPercentage
						// then reports 0.
						total = con.getContentLength();
						// Creates any missing parent folders so FileOutputStream can create the
						// file.
						new File(savePath).getParentFile().mkdirs();
						in = con.getInputStream();
						out = new FileOutputStream(savePath);
						byte[] buffer = new byte[8192];
						int n;
						// The flag is checked before each read, so stop() ends the loop after at
						// most one more chunk.
						while (!stopped && (n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							read += n;
							report(STATE_PROGRESS, read, total, 0);
						}
						out.close();
						in.close();
						// Code 1 only when the stream reached its end; a stopped loop leaves a
						// partly written file.
						code = stopped ? 0 : 1;
					}
					con.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try { out.close(); } catch (Exception e) { }
					}
					if (in != null) {
						try { in.close(); } catch (Exception e) { }
					}
					if (con != null) {
						con.disconnect();
					}
				}
				// Sent once per download, after streams and connection are closed, whether it
				// succeeded, failed or threw.
				report(STATE_FINISHED, read, total, code);
			}
		}.start();
	}

	public void stop() {
		stopped = true;
	}

	private void report(final int state, final int length, final int total, final int code) {
		handler.post(new Runnable() {
			public void run() {
				// Checked when the runnable runs on the main thread, so after stop() even reports
				// already queued are dropped, the final one included.
				if (stopped || callback == null) {
					return;
				}
				AsynDownloadFile.this.state = state;
				readLength = length;
				readTotal = total;
				resultCode = code;
				callback.getResult(AsynDownloadFile.this);
			}
		});
	}

	public int getState() {
		return state;
	}

	public int getReadPercentage() {
		// Multiplies in long, since 30,000,000 bytes * 100 would overflow an int. Example: 512000
		// of 1024000 gives 50.
		return readTotal > 0 ? (int) (readLength * 100L / readTotal) : 0;
	}

	public int getReadLength() {
		return readLength;
	}

	public int getReadTotal() {
		return readTotal;
	}

	public int getResultCode() {
		return resultCode;
	}
}
