/*
 * Plain data holder for a notice department, filled by setters or by field name;
 * Notify.getDepartment looks one up by code to get its name_tc.
 */
package com.ralriria.nextbus.model;

/**
 * A notice source (remote config notify.type); noSwitch hides its subscription switch.
 */
public class Department {
    /**
     * Matched by exact, case-sensitive equals against a notice's source id.
     */
    public String code;
    public String name_tc;
    public boolean noSwitch;

    public Department() {
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName_tc() {
        return name_tc;
    }

    public void setName_tc(String name_tc) {
        this.name_tc = name_tc;
    }

    public boolean isNoSwitch() {
        return noSwitch;
    }

    public void setNoSwitch(boolean noSwitch) {
        this.noSwitch = noSwitch;
    }
}
