/*
 * Expandable header whose children live in a replaceable list. Each change re-links the children
 * to this group and reports rows to the adapter only while the group is expanded. Each mutator's
 * position is the header's adapter position, so child rows start at position + 1.
 */
package com.peldato.ws1n.centresetting.ctd;

import android.support.v7.widget.RecyclerView;

import com.peldato.ws1n.centresetting.Child;
import com.peldato.ws1n.centresetting.GroupExpandable;

import java.util.List;

public class GroupList extends GroupExpandable {

    private List<Child> childList;

    @Override
    public int getDrawableId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return 0;
    }

    @Override
    public Child getChild(int position) {
        if (position < childList.size())
            return childList.get(position);
        else
            return null;
    }

    @Override
    public int indexOf(Child child) {
        if (childList != null && childList.contains(child))
            return childList.indexOf(child);
        return -1;
    }

    @Override
    public int size() {
        return childList == null ? 0 : childList.size();
    }

    public List<? extends Child> getChildList() {
        return childList;
    }

    public void setList(RecyclerView.Adapter adapter, int position, List<Child> list) {
        // Taken before the list is swapped, so the old and new row counts can be compared.
        int beforeSize = size();
        childList = list;
        for (Child child : childList) {
            if (child.getGroup() != this)
                child.setGroup(this);
        }
        if (this.isChecked()) {
            int afterSize = this.size();
            // Rows present in both lists are marked changed, and the rest are removed or inserted
            // after them. For example, with the header at 0, 5 old rows and 3 new rows give
            // changed 1-3 and removed 4-5.
            if (beforeSize > afterSize) {
                adapter.notifyItemRangeChanged(position + 1, afterSize);
                adapter.notifyItemRangeRemoved(position + 1 + afterSize, beforeSize - afterSize);
            } else {
                adapter.notifyItemRangeChanged(position + 1, beforeSize);
                adapter.notifyItemRangeInserted(position + 1 + beforeSize, afterSize - beforeSize);
            }
        }
    }

    public void add(RecyclerView.Adapter adapter, int position, ChildDevice child) {
        childList.add(child);
        if (child.getGroup() != this)
            child.setGroup(this);
        if (this.isChecked()) {
            // The new entry is list item n - 1, so its row is position + 1 + (n - 1) = position +
            // n.
            adapter.notifyItemInserted(position + childList.size());
        }
    }

    public void remove(RecyclerView.Adapter adapter, int position, ChildDevice child) {
        int i = childList.indexOf(child);
        if (i != -1) {
            childList.remove(i);
            if (this.isChecked()) {
                // A child that is not in the list changes nothing.
                adapter.notifyItemRemoved(position + i + 1);
            }
        }
    }

    /**
     * Returns the first ChildDevice whose getNum() equals index, skipping other child types, or
     * null if none matches.
     */
    public ChildDevice findChild(int index) {
        for (Child c : childList) {
            if (c instanceof ChildDevice) {
                ChildDevice cd = (ChildDevice) c;
                if (cd.getNum() == index) {
                    return cd;
                }
            }
        }
        return null;
    }
}
