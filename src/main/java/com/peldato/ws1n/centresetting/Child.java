package com.peldato.ws1n.centresetting;

/**
 * A row under a group header.
 */
public abstract class Child extends DataHolder {
    private Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
