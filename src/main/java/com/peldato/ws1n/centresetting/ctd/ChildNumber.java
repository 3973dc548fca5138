/*
 * Child row holding two string arrays, tels and gsms. The caller supplies each array whole, then
 * reads or changes it one slot at a time.
 */
package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.centresetting.Child;

public class ChildNumber extends Child {

    private String[] tels;
    private String[] gsms;

    public void setTels(String[] tels) {
        this.tels = tels;
    }

    public void setGsms(String[] gsms) {
        this.gsms = gsms;
    }

    /**
     * A write to an unset array or an out-of-range index is ignored. A read in the same cases
     * returns null, as an unset slot does.
     */
    public void setTel(int which, String tel) {
        if (tels != null && which >= 0 && which < tels.length)
            tels[which] = tel;
    }

    public void setGsm(int which, String gsm) {
        if (gsms != null && which >= 0 && which < gsms.length)
            gsms[which] = gsm;
    }

    public String getTel(int which) {
        if (tels != null && which >= 0 && which < tels.length)
            return tels[which];
        else
            return null;
    }

    public String getGsm(int which) {
        if (gsms != null && which >= 0 && which < gsms.length)
            return gsms[which];
        else
            return null;
    }
}
