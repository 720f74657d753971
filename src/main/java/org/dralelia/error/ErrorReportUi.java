/*
 * Shows the dialogs for one error report. show puts up a progress dialog, and the listener
 * callbacks then replace it with either the server's HTML in a WebView or a fixed French message
 * asking the user to check the connection. Only one dialog is tracked at a time, and each step
 * cancels the one before through ensureHidden. Every button cancels the current dialog.
 */
package org.dralelia.error;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

public class ErrorReportUi implements ErrorReportManager.ErrorReportListener {

	/**
	 * Wraps the response in a page with a fixed viewport that links sb2.css. The link is resolved
	 * against the asset base URL given in onComplete.
	 */
	private static final String HTML_INTRO = "<html><HEAD><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" /><link href=\"sb2.css\" rel=\"stylesheet\" type=\"text/css\" /></HEAD><body>";
	private static final String HTML_OUTRO = "</body></html>";
	private final Context context;
	private Dialog dialog;
	private final String title;
	private final DialogInterface.OnClickListener dialogCancel;

	public ErrorReportUi(Context context, String title) {
		this.context = context;
		this.title = title;
		dialogCancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ensureHidden();
			}
		};
	}
	
	@Override
	public void onComplete(String htmlResponse) {
		ensureHidden();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		WebView webView = new WebView(context);
		String html = HTML_INTRO + htmlResponse + HTML_OUTRO;
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
		builder.setView(webView);
		builder.setTitle(title);
		builder.setPositiveButton("OK", dialogCancel);
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onError() {
		ensureHidden();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage("Une erreur s'est produite. " +
				"Veuillez v\u00e9rifier votre connexion internet ou " +
				"r\u00e9essayer ult\u00e9rieurement.");
		builder.setPositiveButton("OK", dialogCancel);
		dialog = builder.create();
		dialog.show();
	}

	public void show() {
		ensureHidden();
		dialog = new ProgressDialog(context);
		ProgressDialog progress = (ProgressDialog) dialog;
		progress.setMessage("Envoi en cours...");
		progress.setTitle(title);
		progress.setButton(Dialog.BUTTON_NEUTRAL, "Masquer cette fen\u00eatre", dialogCancel);
		progress.show();
	}

	/**
	 * The field keeps pointing at the cancelled dialog, so a later call cancels that same dialog
	 * again. The field is null only before the first dialog is made.
	 */
	private void ensureHidden() {
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
