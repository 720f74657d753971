/*
 * Sets up a web list view for verse text with two style sheets and one script. It scrolls to a
 * pending verse once a page has loaded. setVid stores the target before a page loads, and the
 * page-finished listener uses it once and then clears it.
 */
package org.dralelia.ui.view;

import android.content.Context;

public class BaibolyWebListView extends WebListView {
    public BaibolyWebListView(Context context) {
        super(context);
        addCss("sb.css");
        addCss("sb_high.css");
        addJs("baiboly.js");
        addWebListViewListener(new WebListView.WebListViewListener() {
            @Override
            public void onItemLongClicked(String elementId, String tagName, String extra) {
            }

            @Override
            public void onPageFinished() {
                if (vid != null) {
                    scrollToVerse(vid);
                    vid = null;
                }
            }

            @Override
            public void onItemClicked(String elementId, String tagName, String extra) {
            }
        });
    }

    public void scrollToVerse(int vid) {
        // The verse number is inserted unquoted, as a number argument to a scrollToVerse function
        // in the page's scripts.
        loadUrl("javascript:scrollToVerse(" + vid + ");");
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    private Integer vid;
}
