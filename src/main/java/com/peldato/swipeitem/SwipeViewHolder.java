/*
 * Builds a row whose content fills the list width, followed on the right by extra views that
 * OnSwipeItemTouchListener reveals by scrolling the row. SwipeHelper is constructed first: it puts
 * the content and the extras in a horizontal LinearLayout and sums the extras' widths. The holder
 * then takes that root view, the width and the long-press flag from it.
 */
package com.peldato.swipeitem;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SwipeViewHolder extends RecyclerView.ViewHolder {
    private boolean autoLongPressSwipe;
    /**
     * Largest scrollX the row may have: the summed layout widths of the extra views.
     */
    private int mTotalAddWidth = 0;


    public SwipeViewHolder(SwipeHelper swipeHelper) {
        super(swipeHelper.getView());
        mTotalAddWidth = swipeHelper.getAddWidth();
        autoLongPressSwipe = swipeHelper.autoLongPressSwipe;
    }



    public boolean isAutoLongPressSwipe() {
        return autoLongPressSwipe;
    }
    public int getAddWidth(){
        return mTotalAddWidth;
    }

    /**
     * Closes the row at once, without animation.
     */
    public void reset() {
        itemView.setScrollX(0);
    }

    public static class SwipeHelper {
        private int mTotalAddWidth=0;
        private View mItemView;
        private boolean autoLongPressSwipe;

        public SwipeHelper(@NonNull View itemView, @NonNull View... addition) {
            this(itemView, false, addition);
        }

        public SwipeHelper(@NonNull View itemView, boolean autoLongPressSwipe, @NonNull View... addition) {

            this.autoLongPressSwipe = autoLongPressSwipe;
            // Content that is not already MATCH_PARENT is wrapped in a full-width FrameLayout, so
            // the extras always start just beyond the visible width.
            if (itemView.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT){
                FrameLayout frameLayout = new FrameLayout(itemView.getContext());
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                frameLayout.addView(itemView);
                itemView = frameLayout;
            }
            LinearLayout flMain = new LinearLayout(itemView.getContext());
            flMain.setOrientation(LinearLayout.HORIZONTAL);
            flMain.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            flMain.setGravity(Gravity.CENTER_VERTICAL);
            flMain.addView(itemView);

            for (View view : addition) {
                flMain.addView(view);
                // Each extra needs layout params with a fixed pixel width; the raw width value is
                // summed, so WRAP_CONTENT or MATCH_PARENT would add their negative constants.
                mTotalAddWidth += view.getLayoutParams().width;
            }
            mItemView = flMain;
        }

        private View getView() {
            return mItemView;
        }
        private int getAddWidth() {
            return mTotalAddWidth;
        }
    }
}
