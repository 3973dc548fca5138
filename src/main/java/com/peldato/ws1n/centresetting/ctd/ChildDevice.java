package com.peldato.ws1n.centresetting.ctd;

import android.text.TextUtils;

import com.peldato.ws1n.centresetting.Child;

/**
 * A numbered device of the host (a zone or a remote) with its name.
 */
public class ChildDevice extends Child {
    private int num;
    private String name;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name, or the prefix followed by the number when it has none.
     */
    public String getDisplayName(String prefix) {
        return TextUtils.isEmpty(name) ? prefix + num : name;
    }
}
