package com.ralriria.nextbus.model;

/**
 * A rail station. code is the station code used by the ETA feeds.
 */
public class HRSta {
    public String id;
    public String code;
    public String chi_name;
    public String name_en;
    public HRStaLocation location;

    public HRSta() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getChi_name() {
        return chi_name;
    }

    public HRStaLocation getLocation() {
        return location;
    }
}
