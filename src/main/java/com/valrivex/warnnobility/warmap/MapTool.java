package com.valrivex.warnnobility.warmap;

/** The drawing tools of the map notes, in the order of the tool strip. */
public enum MapTool {
    PEN, LINE, ARROW, BOX, CIRCLE, TEXT, ERASE;

    /** True for the eraser alone: it acts at once and is never stored as a mark. */
    public boolean isTransient() {
        return this == ERASE;
    }
}
