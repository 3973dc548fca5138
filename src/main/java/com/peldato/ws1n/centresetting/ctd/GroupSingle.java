/*
 * Expandable header with exactly one child, plus icon and name resource ids. All three are fixed
 * at construction, and the child is linked back to this group.
 */
package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.centresetting.Child;
import com.peldato.ws1n.centresetting.GroupExpandable;

public class GroupSingle extends GroupExpandable {

    private int drawableId;
    private int nameId;
    private Child child;

    public GroupSingle(int drawableId, int nameId, Child child) {
        this.drawableId = drawableId;
        this.nameId = nameId;
        this.child = child;
        if (child.getGroup() != this) {
            child.setGroup(this);
        }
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
        // Position 0 is the only valid index and any other throws IndexOutOfBoundsException.
        // GroupList instead returns null past its end.
        if (position != 0)
            throw new IndexOutOfBoundsException("GroupSingle边界超限");
        else
            return child;
    }

    @Override
    public int indexOf(Child child) {
        // Matches by identity, not equals.
        if (child == this.child)
            return 0;
        else
            return -1;
    }

    @Override
    public int size() {
        return 1;
    }

}
