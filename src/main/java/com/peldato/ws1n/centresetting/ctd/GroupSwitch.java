/*
 * Non-expandable header row holding only an icon id and a name id. It has no children, so size is
 * 0, getChild always returns null and indexOf always returns -1. A click runs Group's toggle and
 * reports no rows inserted or removed.
 */
package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.centresetting.Child;
import com.peldato.ws1n.centresetting.Group;

public class GroupSwitch extends Group {

    private int drawableId;
    private int nameId;

    public GroupSwitch(int drawableId, int nameId) {
        this.drawableId = drawableId;
        this.nameId = nameId;
    }

    @Override
    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public int getNameId() {
        return nameId;
    }

    @Override
    public Child getChild(int position) {
        return null;
    }

    @Override
    public int indexOf(Child child) {
        return -1;
    }

    @Override
    public int size() {
        return 0;
    }
}
