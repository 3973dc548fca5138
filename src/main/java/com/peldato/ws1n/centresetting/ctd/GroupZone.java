/*
 * Zone header built on GroupList that can show two extra rows after the list children. The
 * new-accessory row appears only while its flag is set, and the add row comes last whenever it was
 * given. size, getChild and indexOf offset for these rows, and getFreeZoneNum picks the lowest
 * unused zone number.
 */
package com.peldato.ws1n.centresetting.ctd;

import android.support.v7.widget.RecyclerView;

import com.peldato.ws1n.R;
import com.peldato.ws1n.centresetting.Child;

import java.util.HashSet;
import java.util.Set;

public class GroupZone extends GroupList {

    private boolean hasNewAccessory;
    private Child newAccessoryChild;
    private Child addChild;

    public GroupZone(Child newAccessoryChild, Child addChild) {
        this.newAccessoryChild = newAccessoryChild;
        this.addChild = addChild;
        newAccessoryChild.setGroup(this);
        addChild.setGroup(this);
    }

    public GroupZone(Child addChild) {
        this.addChild = addChild;
        addChild.setGroup(this);
    }

    public GroupZone() {

    }

    @Override
    public int size() {
        // For example, 3 list children with the flag set and an add row give size 5: children at
        // 0-2, the new-accessory row at 3 and the add row at 4.
        return super.size() + (hasNewAccessory ? 1 : 0) + (addChild == null ? 0 : 1);
    }

    @Override
    public Child getChild(int position) {
        int size = this.size();
        if (addChild != null && position == size - 1) {
            return addChild;
        } else if (hasNewAccessory && position == size - 2) {
            return newAccessoryChild;
        }
        return super.getChild(position);
    }

    @Override
    public int indexOf(Child child) {
        if (child == addChild) {
            return this.size() - 1;
        }
        if (hasNewAccessory && child == newAccessoryChild)
            return this.size() - 2;
        return super.indexOf(child);
    }

    // Lowest zone number from 1 to 10 not yet taken, or -1 if all are used
    public int getFreeZoneNum() {
        Set<Integer> nums = new HashSet<>();
        // Only ChildDevice entries count, and repeated numbers collapse into one set entry.
        for (Object object : this.getChildList()) {
            if (object instanceof ChildDevice) {
                nums.add(((ChildDevice) object).getNum());
            }
        }
        for (int i = 1; i <= 10; i++) {
            if (!nums.contains(i))
                return i;
        }
        return -1;
    }

    @Override
    public int getDrawableId() {
        return R.drawable.image_3;
    }

    @Override
    public int getNameId() {
        return R.string.zone_manage;
    }

    public boolean isHasNewAccessory() {
        return hasNewAccessory;
    }

    public void setHasNewAccessory(RecyclerView.Adapter adapter, int position, boolean hasNewAccessory) {
        // XOR acts only when the flag really changes, so repeated calls with the same value send
        // no notifications.
        if ((this.hasNewAccessory ^ hasNewAccessory)) {
            this.hasNewAccessory = hasNewAccessory;
            if (this.isChecked()) {
                if (hasNewAccessory) {
                    // size() already counts the new row here, so it lands just before the add row.
                    // For example, header at 0 with 2 children and an add row: size becomes 4, the
                    // new row is at 3 and the add row at 4.
                    adapter.notifyItemInserted(position + this.size() - 1);
                } else {
                    // size() already excludes the removed row here
                    adapter.notifyItemRemoved(position + this.size());
                }
            }
        }
    }


}
