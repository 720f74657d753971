/*
 * Metadata for one Bible version. The list itself holds one BookInfo per book, indexed by book id,
 * as BaibolyLoader and BaibolyProcessor call get(bookId). The language and version codes form the
 * getUniqueBookKey cache key; the other two fields hold names for both.
 */
package org.dralelia.base.baiboly.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BibleInfo extends ArrayList<BookInfo> implements Serializable {

    private static final long serialVersionUID = 8673544608779203567L;

    private String language;
    private String version;
    private String languageCode;
    private String versionCode;

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageCode(String language) {
        this.languageCode = language;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(String version) {
        this.versionCode = version;
    }

}
