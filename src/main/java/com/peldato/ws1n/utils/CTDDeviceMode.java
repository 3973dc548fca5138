/*
 * Maps the integer mode codes that devices report to enum values and display strings. It also
 * derives feature bits and a zone-management type from a product category and a version string.
 * getFlag and getType both use MyPattern.parseVersion, which gives the third number of an a.b.c
 * version or 1 otherwise, so only a version whose last part is exactly 2 turns on the newer
 * features.
 */
package com.peldato.ws1n.utils;

import com.peldato.ws1n.R;

import java.io.Serializable;

public enum CTDDeviceMode implements Serializable{
    /**
     * 未知
     **/
    CTD_MODE_UNKNOWN(-1),

    /**
     * 布防
     */
    CTD_MODE_ARM(1),

    /**
     * 撤防
     */
    CTD_MODE_DISARM(2),

    /**
     * 在家布防
     */
    CTD_MODE_HOME_ARM(3),

    /**
     * SOS
     */
    CTD_MODE_SOS(4),

    /**
     * 其他
     */
    CTD_MODE_OTHER(5);


    /**
     * Feature bits that getFlag ORs together; NEW_DEVICE is 0x60, the same bits as TIMEZONE plus
     * HOME_APP_LINKAGE, so a flag that holds it also tests positive for both.
     */
    public static final int NUMBER_FUN = 0X02;
    public static final int CENTRE_FUN = 0X04;
    public static final int RING_FUN = 0X08;
    public static final int DOOR_OPEN_PROMPT = 0X10;
    public static final int TIMEZONE = 0X20;
    public static final int HOME_APP_LINKAGE = 0X40;
    public static final int NEW_DEVICE = 0X60;
    public static final int NEW_ZONE_PRI = 1<<7;

    //旧的分防区设置:添加防区/编辑防区
    public static final int Type1 = 1;
    //新的分防区设置：防区列表
    public static final int Type2 = 2;

    /**
     * 防区管理类型（旧/新）
     * */
    public static final int ZONE_MANAGE_TYPE = Type1;

    /**
     * Stores the integer code that valueOf(int) maps back from and that getStringId switches on.
     */
    CTDDeviceMode(int mode) {
        this.mode = mode;
    }

    private int mode;

    /**
     * Starts at 0, so an unlisted category gets no features; WS1N gives 0x20, WP1 gives 0x2E and
     * WS1N1 gives 0x70 whatever the version.
     */
    public static int getFlag(int productCategory, String version){
        int flag = 0x00;

        switch (productCategory){
            case CTDDeviceType.WS1N:
            {
                flag |= TIMEZONE;
            }
            break;
            case CTDDeviceType.WP1:
            {
                flag |= TIMEZONE;
                flag |= NUMBER_FUN;
                flag |= CENTRE_FUN;
                flag |= RING_FUN;
            }
            break;
            // WM2Q、WM3FX、WM2FX 依次向下贯穿，叠加各自的功能位
            case CTDDeviceType.WM2Q:
            {
                // flag is still 0 when this block is entered, so assigning NEW_DEVICE is the same
                // as OR-ing it; for WM2Q on version 1.0.2 the fall-through collects 0x60, 0x50,
                // 0x90 and 0x07 for a total of 0xF7, and on other versions only 0x06.
                if(MyPattern.parseVersion(version, 0x1) == 2){
                    flag = NEW_DEVICE;
                }
            }
            case CTDDeviceType.WM3FX:
            {
                if(MyPattern.parseVersion(version, 0x1) == 2){
                    flag |= HOME_APP_LINKAGE;
                    flag |= DOOR_OPEN_PROMPT;
                }
            }
            case CTDDeviceType.WM2FX:
            {
                // WM2FX enters here directly and ends with 0x97 on version a.b.2, while WM3FX
                // falls through from above and ends with 0xD7.
                if(MyPattern.parseVersion(version, 0x1) == 2){
                    flag |= NEW_ZONE_PRI; //新的分防区
                    flag |= HOME_APP_LINKAGE;
                    flag |= DOOR_OPEN_PROMPT;
                }
            }
            case CTDDeviceType.WM2GR:
            case CTDDeviceType.WM2BX:
            case CTDDeviceType.WM2B:
            case CTDDeviceType.WM3GR:
            {
                // Every category that reaches this block, directly or by fall-through, gets
                // NUMBER_FUN and CENTRE_FUN whatever the version; the 0x01 bit is added only for
                // version a.b.2.
                if(MyPattern.parseVersion(version, 0x1) == 2){
                    flag |= 0x01;
                }

                flag |= NUMBER_FUN;
                flag |= CENTRE_FUN;
            }
            break;
            case CTDDeviceType.WS1N1:
            {
                flag |= HOME_APP_LINKAGE;
                flag |= TIMEZONE;
                flag |= DOOR_OPEN_PROMPT;
            }
            break;
        }

        return flag;
    }

    /**
     * Only the WM2 and WM3 categories listed here on version a.b.2 get the newer zone list
     * (Type2); every other category or version returns Type1.
     */
    public static int getType(int productCategory, String version){
        switch (productCategory){
            case CTDDeviceType.WM2GR:
            case CTDDeviceType.WM2Q:
            case CTDDeviceType.WM2FX:
            case CTDDeviceType.WM2BX:
            case CTDDeviceType.WM2B:
            case CTDDeviceType.WM3GR:
            case CTDDeviceType.WM3FX:{

                if(MyPattern.parseVersion(version, 0x1) != 2){
                    //旧的分防区
                    return Type1;
                }
                //新的分防区
                return Type2;
            }
        }

        //旧的分防区
        return Type1;
    }

    /**
     * Overloads the built-in valueOf(String) to look up a mode by its code; any code other than -1
     * or 1 to 5 yields null, so callers must check the result.
     */
    public static CTDDeviceMode valueOf(int i) {
        CTDDeviceMode mode = null;

        switch (i) {
            case -1:
                mode = CTDDeviceMode.CTD_MODE_UNKNOWN;
                break;

            case 1:
                mode = CTDDeviceMode.CTD_MODE_ARM;
                break;

            case 2:
                mode = CTDDeviceMode.CTD_MODE_DISARM;
                break;

            case 3:
                mode = CTDDeviceMode.CTD_MODE_HOME_ARM;
                break;

            case 4:
                mode = CTDDeviceMode.CTD_MODE_SOS;
                break;

            case 5:
                mode =  CTDDeviceMode.CTD_MODE_OTHER;
                break;
        }

        return mode;
    }

    public int getStringId() {
        int stringId = 0;

        // Default is listed first but still covers only codes that match no case, -1 for
        // CTD_MODE_UNKNOWN among them.
        switch (mode) {
            default:
                stringId =  R.string.unknown;
                break;
            case 1:
                stringId = R.string.arm_status;
                break;
            case 2:
                stringId = R.string.disarm_status;
                break;
            case 3:
                stringId = R.string.home_arm;
                break;
            case 4:
                stringId = R.string.sos;
                break;
            case 5:
                stringId = R.string.other;
                break;
        }

        return stringId;
    }
}
