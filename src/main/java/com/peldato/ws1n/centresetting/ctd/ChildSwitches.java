/*
 * Child row with a fixed name resource id and a checked flag. The flag starts false and is set by
 * the caller.
 */
package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.centresetting.Child;

public class ChildSwitches extends Child {
    private int nameId;
    private boolean isChecked;

    public ChildSwitches(int nameId) {
        this.nameId = nameId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public int getNameId() {
        return nameId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
