/*
 * Lets a RecyclerView row be dragged horizontally to reveal extra views on its right, by setting
 * the row's scrollX between 0 and the holder's getAddWidth(). On each down, onInterceptTouchEvent
 * finds the touched row and decides whether a row opened earlier must be closed. It claims the
 * gesture once a mainly horizontal move passes touch slop. onTouchEvent then follows the finger
 * and, on release, snaps the row open or closed by position and fling velocity. One open row at a
 * time is recorded in mChecked; a touch elsewhere or a child's disallow-intercept request closes
 * it, and an optional long press opens a row through LongPressHandler.
 */
package com.peldato.swipeitem;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Snap targets for autoScroll: RIGHT animates scrollX to 0 (row closed), LEFT to getAddWidth()
     * (extras shown).
     */
    public static final int RIGHT = 0x08;
    public static final int LEFT = 0x04;
    private static final int LONG_PRESS_CONTINUE = 1;
    private static final int LONG_PRESS_START = 0;
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private final Handler mHandler;
    /**
     * Row under the current gesture; set on down, cleared on up or cancel.
     */
    private SwipeViewHolder mSelected = null;
    private RecyclerView mRecyclerView;
    private int mSlop;
    private boolean mInLongPress;

    private float mInitialTouchX;
    private float mInitialTouchY;
    /**
     * Row scrollX when the drag first moves, or -1 until then; shifted when the drag is clamped,
     * so reversing direction responds at once.
     */
    private float mInitialLocalX;

    /**
     * Set when the down lands on the open row; a release without a drag past slop then closes it.
     */
    private boolean reset;
    /**
     * Row currently left open, or null.
     */
    private SwipeViewHolder mChecked = null;
    private ScrollerCompat mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Set when the down closed another open row; the rest of that gesture is consumed and ignored.
     */
    private boolean isIntercept;

    public OnSwipeItemTouchListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mHandler = new LongPressHandler();
        mSlop = ViewConfiguration.get(mRecyclerView.getContext()).getScaledTouchSlop();
    }

    float mSelectedStartX;
    float mSelectedStartY;
    float mDx;
    float mDy;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        final int action = MotionEventCompat.getActionMasked(e);
        if (mVelocityTracker != null) mVelocityTracker.addMovement(e);
        if (action == MotionEvent.ACTION_DOWN) {
            // NO_POSITION means the holder no longer stands for an adapter item, so it is dropped
            // as the open row.
            if(mChecked!=null && mChecked.getAdapterPosition()<0){
                mChecked=null;
            }
            mSelected = null;
            mInLongPress = false;
            reset = false;
            mHandler.removeCallbacksAndMessages(null);
            isIntercept = false;
            mInitialTouchX = e.getX();
            mInitialLocalX = -1;
            mInitialTouchY = e.getY();
            obtainVelocityTracker();
            View child = mRecyclerView.findChildViewUnder(mInitialTouchX, mInitialTouchY);
            if (null != child && mRecyclerView.getChildViewHolder(child) instanceof SwipeViewHolder) {
                mSelected = (SwipeViewHolder) mRecyclerView.getChildViewHolder(child);
                // Stops ancestors from taking the gesture while a swipeable row is touched.
                mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            }

            if (mChecked != null) {
                // A touch on any other row, or on empty space, closes the open row and swallows
                // the gesture.
                if (mSelected != mChecked) {
                    isIntercept = true;
                    autoScroll(RIGHT, mChecked);
                    mChecked = null;
                    return true;
                } else {
                    View view = mChecked.itemView;
                    // Converts the touch into the row's own coordinates, including its scroll
                    // offset, to test it against the row bounds.
                    final float localX = mInitialTouchX + view.getScrollX() - view.getLeft();
                    final float localY = mInitialTouchY + view.getScrollY() - view.getTop();
                    if (localX >= 0 && localX < view.getWidth() && localY >= 0
                            && localY < view.getHeight()) {
                        reset = true;
                        return true;
                    }
                }
            }
            if (mSelected != null && mSelected.isAutoLongPressSwipe()) {
                // Fires on the uptime clock at down time plus both timeouts, e.g. 100 + 500 gives
                // 600 ms after the finger went down; a later move past slop removes it.
                mHandler.sendEmptyMessageAtTime(LONG_PRESS_START, e.getDownTime() +
                                TAP_TIMEOUT +
                                LONGPRESS_TIMEOUT
                );
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isIntercept || reset || mInLongPress) return true;
            if (mSelected == null) return false;
            if (mVelocityTracker == null) return false;
            float dx = e.getX() - mInitialTouchX;
            float dy = e.getY() - mInitialTouchY;
            if (Math.abs(dx) > mSlop || Math.abs(dy) > mSlop) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // Below horizontal slop the decision waits for later moves.
            if (Math.abs(dx) < mSlop) return false;
            if (Math.abs(dx) < Math.abs(dy)) {
                // A mainly vertical move leaves the gesture to the list; with the tracker
                // released, the null check above keeps later moves of this gesture from being
                // intercepted.
                releaseVelocityTracker();
                return false;
            } else return true;
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mHandler.removeCallbacksAndMessages(null);
            releaseVelocityTracker();
            // A long press released without a move ends here, not in onTouchEvent, so the row is
            // snapped and recorded by the same position rule.
            if (mInLongPress && mSelected != null) {
                int scrollTo = mSelected.itemView.getScrollX() < mSelected.getAddWidth() / 2 ? RIGHT : LEFT;
                autoScroll(scrollTo, mSelected);
                mChecked = scrollTo == LEFT ? mSelected : null;
            }
            mSelected = null;
        }


        // True only after the long-press timer has fired, so from then on the list stops handling
        // the gesture.
        return mInLongPress;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (isIntercept) return;
        final int action = MotionEventCompat.getActionMasked(e);
        if (mVelocityTracker != null) mVelocityTracker.addMovement(e);

        if (action == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - mInitialTouchX;
            // A drag past slop cancels a pending or running auto-open and the close-on-tap, so the
            // finger takes over.
            if (Math.abs(dx) > mSlop) {
                reset = false;
                mHandler.removeCallbacksAndMessages(null);
                mInLongPress = false;
            }

            if (mInLongPress) {
                return;
            }

            // Captures the starting scroll, so a drag on an already open row continues from its
            // offset instead of jumping.
            if (mInitialLocalX == -1) mInitialLocalX = mSelected.itemView.getScrollX();
            // Ignores moves that would push the row further past either end.
            if (!((dx > 0 && mSelected.itemView.getScrollX() >= 0) || (dx < 0 && mSelected.itemView.getScrollX() <= mSelected.getAddWidth())))
                return;
            // The scroll is the start offset minus finger travel: dragging left by 60 on a closed
            // row gives scrollX 60.
            int distance = (int) -(dx - mInitialLocalX);

            // With getAddWidth() 150, start 0 and dx -200, distance 200 is cut to 150 and
            // mInitialLocalX becomes -50, so moving back to dx -190 gives 140 at once.
            if (distance < 0) {
                mInitialLocalX += -distance;
                distance = 0;
            } else if (distance > mSelected.getAddWidth()) {
                mInitialLocalX += mSelected.getAddWidth() - distance;
                distance = mSelected.getAddWidth();
            }
            mSelected.itemView.setScrollX(distance);
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (reset) {
                autoScroll(RIGHT, mChecked);
                mChecked = null;
            } else {

                // Units of 1 give velocity in pixels per millisecond.
                if (mVelocityTracker != null) mVelocityTracker.computeCurrentVelocity(1);
                // By position, a row less than half open closes; otherwise it opens.
                int scrollTo = mSelected.itemView.getScrollX() < mSelected.getAddWidth() / 2 ? RIGHT : LEFT;
                float xVelocity = mVelocityTracker.getXVelocity();
                float yVelocity = mVelocityTracker.getYVelocity();

                int direction = xVelocity > 0 ? RIGHT : LEFT;
                xVelocity = Math.abs(xVelocity);
                // A horizontal fling faster than 0.08 px/ms and faster than the vertical speed
                // overrides position: rightward closes, leftward opens.
                if (xVelocity > 0.08 && xVelocity > Math.abs(yVelocity)) {
                    scrollTo = direction;
                }
                autoScroll(scrollTo, mSelected);
                if (scrollTo == LEFT) mChecked = mSelected;
                else mChecked = null;
            }


            mHandler.removeCallbacksAndMessages(null);
            mSelected = null;
            releaseVelocityTracker();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Only a request to disallow interception, made by a child that wants the events, closes
        // the open row.
        if (!disallowIntercept) {
            return;
        }
        if (mChecked != null) {
            autoScroll(RIGHT, mChecked);
            mChecked = null;
        }
    }

    private void autoScroll(int direction, SwipeViewHolder holder) {
        if (null == holder) return;
        int scrollTo = direction == RIGHT ? 0 : holder.getAddWidth();

        // Animates through the view's setScrollX by the ScrollX property name, starting from the
        // current offset.
        ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(holder.itemView, "ScrollX", holder.itemView.getScrollX(), scrollTo);
        scrollAnimator.setInterpolator(new FastOutSlowInInterpolator());
        // Duration scales with the distance left: a full getAddWidth() takes 100 ms, so from 75 to
        // 0 with width 150 takes 50 ms.
        scrollAnimator.setDuration((long) (100f * Math.abs(scrollTo - holder.itemView.getScrollX()) / holder.getAddWidth()));
        scrollAnimator.start();
    }

    /**
     * Runs on the Looper of the thread that created the listener; it first marks the long press,
     * then, if the row is closed, steps it open by 4 px every 10 ms.
     */
    private class LongPressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LONG_PRESS_START:
                    mInLongPress = true;
                    if (mSelected != null && mSelected.itemView.getScrollX() == 0) {
                        this.sendEmptyMessageDelayed(LONG_PRESS_CONTINUE, 10);
                    }
                    break;
                case LONG_PRESS_CONTINUE:
                    if (mSelected == null) return;
                    // With width 150 the steps reach 148; 152 would overshoot, so the row is set
                    // to exactly 150.
                    if (mSelected.itemView.getScrollX() + 4 < mSelected.getAddWidth()) {
                        mSelected.itemView.setScrollX(mSelected.itemView.getScrollX() + 4);
                        this.sendEmptyMessageDelayed(LONG_PRESS_CONTINUE, 10);
                    } else {
                        mSelected.itemView.setScrollX(mSelected.getAddWidth());
                    }
                    break;
            }
        }
    }

    private void obtainVelocityTracker() {
        // Recycles a tracker left over from an earlier gesture before taking a new one.
        if (mVelocityTracker != null) mVelocityTracker.recycle();
        mVelocityTracker = VelocityTracker.obtain();
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            // Null marks the gesture as no longer eligible for a swipe in onInterceptTouchEvent.
            mVelocityTracker = null;
        }
    }
}
