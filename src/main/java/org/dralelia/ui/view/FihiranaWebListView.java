/*
 * Configures a web list view with two style sheets. After each page load it makes the element with
 * id "fp" clickable through the base view's press handler. Its click callbacks do nothing.
 */
package org.dralelia.ui.view;

import android.content.Context;

public class FihiranaWebListView extends WebListView {
    public FihiranaWebListView(Context context) {
        super(context);
        addCss("sb.css");
        addCss("sb_high.css");
        addWebListViewListener(new WebListViewListener() {
            @Override
            public void onItemLongClicked(String elementId, String tagName, String extra) {
            }

            @Override
            public void onPageFinished() {
                // Runs after every load, since new page content replaces the elements that
                // handlers were attached to.
                makeItemClickable("fp");
            }

            @Override
            public void onItemClicked(String elementId, String tagName, String extra) {
            }
        });
    }

}
