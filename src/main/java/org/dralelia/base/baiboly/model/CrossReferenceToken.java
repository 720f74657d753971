/*
 * Cross-reference HTML under type CROSS_REFERENCE; readChapterFlow builds one from each type 5
 * stream entry.
 */
package org.dralelia.base.baiboly.model;

public class CrossReferenceToken extends HtmlToken {

    private static final long serialVersionUID = 8855079838565004883L;

    public CrossReferenceToken() {
        super(Type.CROSS_REFERENCE);
    }

    public CrossReferenceToken(String html) {
        super(Type.CROSS_REFERENCE, html);
    }
}
