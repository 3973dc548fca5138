package com.peldato.ws1n.centresetting;

import android.support.v7.widget.RecyclerView;

/**
 * One row of the settings list: its view type and what a tap on it does.
 */
public abstract class DataHolder {

    public interface OnClickListener {
        void onClick(RecyclerView.Adapter adapter, int position);
    }

    private int type;
    private OnClickListener onClickListener;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Hands the tap to the listener with the row's position in the adapter.
     */
    public void click(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder) {
        if (onClickListener != null) {
            onClickListener.onClick(adapter, holder.getAdapterPosition());
        }
    }
}
