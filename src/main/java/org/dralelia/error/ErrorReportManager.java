/*
 * Sends an error report as an HTTP POST on a background thread and tells a listener how it went.
 * Both public sendReport overloads build a type name and an id string, then start a new
 * ErrorReportTask. The task posts to the address from a system property, or the default, with
 * Error-Type and Error-Id headers. The singleton's Handler runs a 30-second timeout that calls
 * cancel, which flags the task and calls onError. A flagged task skips the listener in
 * onPostExecute. Otherwise a null body becomes onError and any other body goes to onComplete.
 */
package org.dralelia.error;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class ErrorReportManager {

	public interface ErrorReportListener {
		void onComplete(String htmlResponse);
		void onError();
	}
	
	private class ErrorReportTask extends AsyncTask<String, Void, String>{

		private boolean cancelled;
		private final ErrorReportListener listener;
		
		public ErrorReportTask(ErrorReportListener listener) {
			this.cancelled = false;
			this.listener = listener;
		}
		
		/**
		 * Synchronized together with onPostExecute, so the flag is set and read under one lock and
		 * onPostExecute sees a cancel made before it.
		 */
		public synchronized void cancel() {
			cancelled = true;
			listener.onError();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String type = params[0];
			String id = params[1];

			HttpClient client = new DefaultHttpClient();
			HttpUriRequest req = new HttpPost(System.getProperty(ERROR_REPORT_URI_PROPERTY, ERROR_REPORT_URI));
			req.setHeader("Error-Type", type);
			req.setHeader("Error-Id", id);
			String res;
			
			Runnable timeOut = new Runnable() {
				@Override
				public void run() {
					cancel();
				}
			};
			// 30000 ms is 30 seconds; the timeout runs on the thread that owns the manager's
			// Handler.
			timer.postDelayed(timeOut, 30000);
			
			try {
				ResponseHandler<String> rh = new BasicResponseHandler();
				res = client.execute(req, rh);
			} catch (IOException e) {
				e.printStackTrace();
				res = null;
			}
			// The timeout is removed once execute returns or fails, so a request that finished in
			// time is not later reported as an error.
			timer.removeCallbacks(timeOut);
			client.getConnectionManager().shutdown();
			return res;
		}
		
		@Override
		protected synchronized void onPostExecute(String result) {
			// After a timeout the listener has already had onError, so here it is skipped.
			if(!cancelled) {
				if(listener != null) {
					if(result == null){
						listener.onError();
					} else {
						listener.onComplete(result);
					}
				}
			}
		}
	}
	
	private static ErrorReportManager instance;
	private static final String ERROR_REPORT_URI = "http://www.app-errors.example/report";  
	// The system property that points reports at another server; its default is the address above.
	public static final String ERROR_REPORT_URI_PROPERTY = "dralelia.errorReportUri";
	
	private final Handler timer;
	
	public static ErrorReportManager get() {
		if (instance == null) {
			instance = new ErrorReportManager();
		}
		return instance;
	}
	
	private ErrorReportManager(){
		timer = new Handler();
	}

	public void sendReport(int fid, int hid, ErrorReportListener listener) {
		// For example, fid 3 and hid 12 give the id "3/12".
		String id = fid + "/" + hid;
		
		sendReport("FIHIRANA", id, listener);
	}
	
	public void sendReport(int bid, int cid, int vid, ErrorReportListener listener) {
		// For example, bid 1, cid 2 and vid 5 give the id "1/2#5".
		String id = bid + "/" + cid +"#" + vid;
		sendReport("BAIBOLY", id, listener);
	}

	private void sendReport(String type, String id, ErrorReportListener listener) {
		ErrorReportTask task = new ErrorReportTask(listener);
		task.execute(type, id);
	}
}
