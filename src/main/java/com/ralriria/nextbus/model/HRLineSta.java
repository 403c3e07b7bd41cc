/*
 * Plain data holder for one station entry of a rail line, filled by field name from database
 * reads; HrLineListener builds one list of these per line.
 */
package com.ralriria.nextbus.model;

/**
 * A station's place on a line; nameList holds the station itself.
 */
public class HRLineSta {
    public String id;
    public int order;
    public int seq;
    /**
     * Not read from a line's sta children; sortLines attaches it later from the station list.
     */
    public HRSta nameList;

    public HRLineSta() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSeq() {
        return seq;
    }

    public HRSta getNameList() {
        return nameList;
    }

    public void setNameList(HRSta nameList) {
        this.nameList = nameList;
    }
}
