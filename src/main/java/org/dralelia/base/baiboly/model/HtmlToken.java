/*
 * One piece of verse content, tagged with its Type and optionally carrying an HTML string.
 * toString returns that string, so it gives null for tokens without text. BaibolyLoader never
 * builds tokens of END_OF_CHAPTER, VERSE_ID or NOTE_WITH_ANCHOR; anchored notes become NOTE tokens
 * with a vid.
 */
package org.dralelia.base.baiboly.model;

import java.io.Serializable;

public class HtmlToken implements Serializable {

    private static final long serialVersionUID = 1898774309646485540L;

    /**
     * Values are the short type codes found in the book streams.
     */
    public static enum Type {
        TITLE((short) 0x0000),   //0
        VERSE_TEXT((short) 0x0001), //1
        NOTE((short) 0x0002), //2
        PARAGRAPH_BREAK((short) 0x0003), //3
        VERSE_NUMBER((short) 0x0004), //4
        CROSS_REFERENCE((short) 0x0005), //5
        END_OF_CHAPTER((short) 0x0006),
        VERSE_ID((short) 0x0007),
        NOTE_WITH_ANCHOR((short) 0x0008);

        private final short value;

        private Type(short value) {
            this.value = value;
        }

        /**
         * Widened to int, so it compares directly with the shorts read from a stream.
         */
        public int getValue() {
            return value;
        }
    }

    private String html;
    private Type type;

    public HtmlToken() {
    }

    public HtmlToken(Type type) {
        this.type = type;
    }

    public HtmlToken(Type type, String html) {
        this.type = type;
        this.html = html;
    }

    public String getHtml() {
        return html;
    }

    public Type getType() {
        return type;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return html;
    }

}
