package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.centresetting.Child;

/**
 * A row holding one number, such as the ring count.
 */
public class ChildInt extends Child {
    private int anInt;

    public int getAnInt() {
        return anInt;
    }

    public void setAnInt(int anInt) {
        this.anInt = anInt;
    }
}
