/*
 * Expandable header. After the base toggle, checking it reports its size() child rows as inserted
 * just below the header, and unchecking reports them as removed.
 */
package com.peldato.ws1n.centresetting;

import android.support.v7.widget.RecyclerView;

public abstract class GroupExpandable extends Group {

    @Override
    public void click(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder) {
        super.click(adapter, holder);
        int adapterPosition = holder.getAdapterPosition();
        if (isChecked()) {
            adapter.notifyItemRangeInserted(adapterPosition + 1, this.size());
        } else {
            adapter.notifyItemRangeRemoved(adapterPosition + 1, this.size());
        }
    }
}
