/*
 * Single-method callback contract; implementers supply gotItClicked, which takes no arguments and
 * returns nothing.
 */
package com.lib.showtipview;

public interface ShowTipsViewInterface {
    public void gotItClicked();
}
