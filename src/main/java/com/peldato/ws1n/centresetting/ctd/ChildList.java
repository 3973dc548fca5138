/*
 * Child row that records only whether it may be swiped, set once at construction.
 */
package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.centresetting.Child;

public class ChildList extends Child {
    private boolean isSwipeAble;

    public ChildList(boolean swipeable) {
        isSwipeAble = swipeable;
    }

    public boolean isSwipeAble() {
        return isSwipeAble;
    }

}
