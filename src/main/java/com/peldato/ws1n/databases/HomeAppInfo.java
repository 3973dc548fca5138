package com.peldato.ws1n.databases;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A home appliance of the host: its type, its number within that type, its name and whether it
 * is switched on. Parcelable, since the list travels to the linkage screen as an extra.
 */
public class HomeAppInfo implements Parcelable {
    private int type;
    private int num;
    private String name;
    private boolean checked;

    public HomeAppInfo() {
    }

    protected HomeAppInfo(Parcel in) {
        type = in.readInt();
        num = in.readInt();
        name = in.readString();
        checked = in.readByte() != 0;
    }

    public static final Creator<HomeAppInfo> CREATOR = new Creator<HomeAppInfo>() {
        @Override
        public HomeAppInfo createFromParcel(Parcel in) {
            return new HomeAppInfo(in);
        }

        @Override
        public HomeAppInfo[] newArray(int size) {
            return new HomeAppInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
