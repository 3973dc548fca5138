/*
 * Remote-control header built on GroupList. It can add one extra child, passed to the constructor,
 * after the list children. size, getChild and indexOf all count that child as the last row.
 */
package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.R;
import com.peldato.ws1n.centresetting.Child;

public class GroupRemote extends GroupList {
    private Child addChild;

    public GroupRemote(Child addChild) {
        this.addChild = addChild;
        addChild.setGroup(this);
    }

    public GroupRemote() {

    }

    @Override
    public int size() {
        return super.size() + (addChild == null ? 0 : 1);
    }

    @Override
    public Child getChild(int position) {
        int size = this.size();
        // --size turns the count into the last index. For example, 3 list children plus the extra
        // give size 4, with the extra at position 3.
        if (addChild != null && position == --size) {

            return addChild;
        }
        return super.getChild(position);
    }

    @Override
    public int indexOf(Child child) {
        if (child == addChild)
            return this.size() - 1;
        else
            return super.indexOf(child);
    }

    @Override
    public int getDrawableId() {
        return R.drawable.image_2;
    }

    @Override
    public int getNameId() {
        return R.string.remote_control_manage;
    }
}
