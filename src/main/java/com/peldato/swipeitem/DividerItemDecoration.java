/*
 * Draws one-pixel divider lines with the theme's listDivider drawable after each visible child of
 * a RecyclerView, either below it (vertical list) or to its right (horizontal list). The lines
 * follow each child's translation and alpha, so they move and fade with animating rows.
 * getItemOffsets reserves matching space. The constructor reads the drawable and validates the
 * orientation through setOrientation.
 */
package com.peldato.swipeitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 1;
    public static final int HORIZONTAL_LIST = 0;
    /**
     * Theme attribute read once in the constructor; every divider is painted with the drawable it
     * resolves to.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Divider thickness in pixels, used for every drawn line and for the bottom offset in vertical
     * lists.
     */
    private final int mmheight = 1;
    private Drawable mDivider;
    private int mOrientation;

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Resolves listDivider against the context's theme; getDrawable returns null if the theme
        // defines none.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two list constants pass, so onDraw and getItemOffsets can treat anything other
        // than VERTICAL_LIST as horizontal.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }


    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Holds the last rounded translationY seen; a child whose translation differs also gets a
        // line at its top edge, so a moving child is outlined on both sides.
        int dys = 0;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider fades with its child: alpha 0.5 gives round(127.5) = 128.
            mDivider.setAlpha(Math.round(child.getAlpha() * 255));

            if (child.getTranslationY() - dys != 0) {
                dys = Math.round(child.getTranslationY());
                final int top = child.getTop() + dys - params.topMargin;
                // Spans from top-1 to top, just above the child's translated top edge.
                final int bottom = top - mmheight;
                mDivider.setBounds(left, bottom, right, top);
                mDivider.draw(c);

            }
            // The bottom line includes the translation, so it moves with an animating row.
            final int top = child.getBottom() + dys + params.bottomMargin;
            final int bottom = top + mmheight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }


    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int dxs = 0;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            mDivider.setAlpha(Math.round(child.getAlpha() * 255));

            // Mirrors the vertical case on the x axis, with the lines on the left and right edges.
            if (child.getTranslationX() - dxs != 0) {
                dxs = Math.round(child.getTranslationX());
                final int left = child.getLeft() + Math.round(child.getTranslationX()) - params.leftMargin;
                final int right = left - mmheight;
                mDivider.setBounds(right, top, left, bottom);
                mDivider.draw(c);

            }
            final int left = child.getRight() + Math.round(child.getTranslationX()) + params.rightMargin;
            final int right = left + mmheight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            // Vertical lists reserve exactly mmheight below each item, matching the drawn line;
            // horizontal lists reserve the drawable's intrinsic width on the right.
            outRect.set(0, 0, 0, mmheight);
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
