/*
 * Base for a header row in a RecyclerView list. It keeps a checked flag and gives its child rows
 * by position. A click flips the flag, redraws the row, then runs the parent click handling.
 */
package com.peldato.ws1n.centresetting;

import android.support.v7.widget.RecyclerView;

public abstract class Group extends DataHolder {

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public void click(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        setChecked(!isChecked());
        // A non-null payload marks this as a partial change for the bind.
        adapter.notifyItemChanged(adapterPosition, new byte[0]);
        super.click(adapter, holder);
    }

    public abstract int getDrawableId();
    public abstract int getNameId();
    public abstract Child getChild(int position);
    public abstract int indexOf(Child child);
    public abstract int size();
}
