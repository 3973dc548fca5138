/*
 * GroupList with fixed icon and name resource ids. All child handling is inherited unchanged.
 */
package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.R;

public class GroupSwitches extends GroupList {

    @Override
    public int getDrawableId() {
        return R.drawable.comp;
    }

    @Override
    public int getNameId() {
        return R.string.other_switches;
    }
}
