/*
 * Wraps a WebView so that a list is shown as an HTML page, built from a body fragment plus
 * registered style sheets and scripts resolved against the app's assets. Java drives the page by
 * loading "javascript:" URLs that call functions defined in those scripts. The view is exposed to
 * the page as "Native", and its click methods forward to every registered listener. addCss and
 * addJs only affect pages built by later loadBody calls. Page-finished notices are sent to
 * listeners after a short pause.
 */
package org.dralelia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebListView extends WebView {
    public WebListView(Context context) {
        super(context);
        customizeWebView();
    }

    public WebListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        customizeWebView();
    }

    public WebListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        customizeWebView();
    }

    public void addCss(String cssName) {
        // Names are relative to the asset base URL; adding a name twice emits its link tag twice.
        cssNames.add(cssName);
    }

    public void addJs(String jsName) {
        jsNames.add(jsName);
    }

    public void addWebListViewListener(WebListViewListener listener) {
        listeners.add(listener);
    }

    public void cancelOngoingPress() {
        // Calls a function that must be defined by the loaded page's scripts.
        loadUrl("javascript:cancelPress();");
    }

    public void loadBody(String body) {
        StringBuilder sb = new StringBuilder(HTML_HEAD);
        sb.append(HTML_CSS_INTERN);
        for (String cssName : cssNames) {
            sb.append(HTML_CSS_PATTERN.replace(HTML_CSS_REPLACE, cssName));
        }
        // Order in the head is: built-in style sheet, registered style sheets, built-in script,
        // optional patch, then registered scripts, so registered scripts load after the built-in
        // one.
        sb.append(HTML_JS_INTERN);
        // The extra patch script is added only on API level 7 or lower.
        if (Build.VERSION.SDK_INT <= 7) {
            sb.append(HTML_JS_INTERN_YOFFSETPATCH);
        }
        for (String jsName : jsNames) {
            sb.append(HTML_JS_PATTERN.replace(HTML_JS_REPLACE, jsName));
        }

        // The size is written into the body style, e.g. fontSize 16 gives font-size: 16px.
        sb.append(HTML_BODY.replace("_FONTSIZE_", String.valueOf(fontSize)));
        sb.append(body);
        sb.append(HTML_END);

        // The asset base URL lets names like "sb.css" resolve to files in the app's assets folder.
        loadDataWithBaseURL("file:///android_asset/", sb.toString(), "text/html", "UTF-8", null);
    }

    public void makeItemClickable(String elementId) {
        // The id is written between single quotes unchanged, so it is expected to hold no quote
        // or backslash. The same holds for the id, tag and class values below.
        loadUrl("javascript:addPressHandlerById('" + elementId + "');");
    }

    public void makeItemsClickable(String tagName) {
        loadUrl("javascript:addPressHandlerByTag('" + tagName + "');");
    }

    /**
     * Sends the click to every listener; the order is not defined, since they are held in a hash
     * set.
     */
    public final void onItemClicked(final String elementId, final String tagName, final String extra) {
        for (WebListViewListener listener : listeners) {
            listener.onItemClicked(elementId, tagName, extra);
        }
    }

    public final void onItemLongClicked(final String elementId, final String tagName, final String extra) {
        for (WebListViewListener listener : listeners) {
            listener.onItemLongClicked(elementId, tagName, extra);
        }
    }

    public void scrollV(String elementId) {
        loadUrl("javascript:scrollV('" + elementId + "');");
    }


    /**
     * Stores the size for later loadBody calls and also pushes it to the page already shown.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        updateFontSize();
    }

    public void setItemSelected(String elementId, boolean select) {
        String function = "selectItem";
        if (!select) {
            function = "unselectItem";
        }
        // For example, "v3" with select false loads javascript:unselectItem('v3').
        loadUrl("javascript:" + function + "('" + elementId + "')");
    }

    public void setItemsSelected(String tagName, String className, boolean select) {
        String function = "selectItems";
        if (!select) {
            function = "unselectItems";
        }
        // For example, tag "p", class "sel" and select true give javascript:selectItems('p',
        // 'sel').
        loadUrl("javascript:" + function + "('" + tagName + "', '" + className + "')");
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void customizeWebView() {
        final WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }
        setLongClickable(true);
        OnLongClickListener defaultLongClick = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long click, so the view's default long-press
                // handling does not run.
                return true;
            }
        };
        setOnLongClickListener(defaultLongClick);

        pageFinisher = new Runnable() {
            @Override
            public void run() {
                onPageFinished();
            }
        };

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // short pause before notifying listeners
                try {
                    // The pause blocks the thread that delivers WebViewClient callbacks for 100 ms
                    // before listeners run; an interrupt only shortens it.
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
                pageFinisher.run();
            }
        });

        // Page scripts reach this object under the global name "Native".
        addJavascriptInterface(this, "Native");
    }

    /**
     * Final, so subclasses cannot change the fan-out to listeners.
     */
    protected final void onPageFinished() {
        for (WebListViewListener listener : listeners) {
            listener.onPageFinished();
        }
    }


    protected void updateFontSize() {
        loadUrl("javascript:updateFontSize(" + fontSize + ");");
    }

    public interface WebListViewListener {
        void onItemClicked(String elementId, String tagName, String extra);

        void onItemLongClicked(String elementId, String tagName, String extra);

        void onPageFinished();
    }

    private final List<String> cssNames = new ArrayList<String>();
    private final List<String> jsNames = new ArrayList<String>();
    /**
     * Stays 0 until setFontSize is called, and that 0 is written into the body style.
     */
    private int fontSize;
    private Runnable pageFinisher;
    /**
     * A set, so registering the same listener twice still notifies it once.
     */
    private final Set<WebListViewListener> listeners = new HashSet<WebListViewListener>();

    private static final String HTML_HEAD = "<html><head>" + "<meta charset=\"utf-8\">" + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" />";
    private static final String HTML_BODY = "</head><body style=\"font-size: _FONTSIZE_px\">";
    private static final String HTML_END = "</body></html>";
    private static final String HTML_CSS_REPLACE = "_CSSNAME_";
    private static final String HTML_CSS_PATTERN = "<link href=\"" + HTML_CSS_REPLACE + "\" rel=\"stylesheet\" type=\"text/css\" />";
    private static final String HTML_JS_REPLACE = "_JSNAME_";
    private static final String HTML_JS_PATTERN = "<script type=\"text/javascript\" charset=\"utf-8\" src=\"" + HTML_JS_REPLACE + "\"></script>";
    private static final String HTML_JS_INTERN;
    private static final String HTML_JS_INTERN_YOFFSETPATCH;
    private static final String HTML_CSS_INTERN;

    static {
        // replaceAll reads the placeholder as a regular expression; these placeholders hold only
        // letters and underscores, so the result is the same as a plain replace.
        HTML_JS_INTERN = HTML_JS_PATTERN.replaceAll(HTML_JS_REPLACE, "weblistview.js");
        HTML_JS_INTERN_YOFFSETPATCH = HTML_JS_PATTERN.replaceAll(HTML_JS_REPLACE, "wlv_patch21.js");
        HTML_CSS_INTERN = HTML_CSS_PATTERN.replaceAll(HTML_CSS_REPLACE, "weblistview.css");
    }

}
