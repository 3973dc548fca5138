/*
 * Scroll container that takes over the flings started in its nested scrolling children.
 */
package com.peldato.ws1n.utils;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class NestedParent extends NestedScrollView {
    private int maxHeight = 464;
    private RecyclerView mRecyclerView;

    public NestedParent(Context context) {
        super(context);
    }

    public NestedParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Flings this view with the vertical velocity, truncated to int, and returns true so the
        // child that started the fling does not fling as well; the horizontal velocity is ignored.
        fling((int)velocityY);
        return true;
    }
}
