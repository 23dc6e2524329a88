/*
 * Status model that adds a note and an image resource id, all changeable through setters.
 */
package com.dorbetro.common.common_base.elvis_base;

public class MStatus extends MCommonStatus {

    /**
     * Separate from the superclass field: getStatus returns this copy, so setStatus changes what
     * callers read while MCommonStatus keeps the constructor value.
     */
    private String status;
    private String statusNote;
    /**
     * Stays 0 when the single-argument constructor is used.
     */
    private int imgRes;

    public int getImgRes() {
        return imgRes;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public String getStatusNote() {
        return statusNote;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusNote(String statusNote) {
        this.statusNote = statusNote;
    }

    public MStatus(String status) {
        super(status);
        this.status = status;
    }

    public MStatus(String status, String statusNote, int imgRes) {
        super(status);
        this.status = status;
        this.statusNote = statusNote;
        this.imgRes = imgRes;
    }
}
