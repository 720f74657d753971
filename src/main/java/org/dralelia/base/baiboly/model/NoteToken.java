/*
 * Note HTML with type NOTE; vid stays null unless set, and the loader sets it to the current
 * verse's id for anchored notes.
 */
package org.dralelia.base.baiboly.model;

public class NoteToken extends HtmlToken {

    private static final long serialVersionUID = 774764317537265990L;
    private Integer vid;

    public NoteToken() {
    }

    public NoteToken(String note) {
        super(Type.NOTE, note);
    }

    public NoteToken(String note, int vid) {
        super(Type.NOTE, note);
        setVid(vid);
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

}
