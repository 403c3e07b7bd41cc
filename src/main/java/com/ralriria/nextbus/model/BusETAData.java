/*
 * A mutable record for one arrival row, filled through setters and read either through getters or
 * through the public fields directly. Several fields, such as isDelay, bound, hasWheelChair and
 * sequence, have a setter but no getter, so code reading them must use the field itself.
 */
package com.ralriria.nextbus.model;

import java.util.Date;

/**
 * One arrival row. minutes is -1 for a remark-only row and -9999 for a route status row.
 */
public class BusETAData {
    public int company;
    public String route;
    public String dest;
    /**
     * Test for the two sentinel values before showing this as a wait; -9999 marks a status row,
     * not a very late bus.
     */
    public int minutes;
    public Date realEstimatedDateTime;
    public String remark;
    /**
     * Kept apart from remark, so setting a remark text does not set this flag.
     */
    public boolean hasRemark;
    // Scheduled rather than live.
    public boolean isOrigFreq;
    public boolean isDelay;
    public String platform;
    // MTR via-station code; ferry rows keep the operator colour.
    public String viaSta;
    /**
     * An int here, unlike the string service_type carried by BusRoute.
     */
    public int serviceType;
    public String bound;
    // Vehicle position.
    public HRStaLocation latlng;
    public String carNo;
    public boolean hasWheelChair;
    public int sequence;
    // Light rail train length.
    public int car;

    /**
     * Leaves every number 0, every flag false and every reference null until the setters run, so
     * an unset minutes reads as 0 rather than as a sentinel.
     */
    public BusETAData() {
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public Date getRealEstimatedDateTime() {
        return realEstimatedDateTime;
    }

    public void setRealEstimatedDateTime(Date realEstimatedDateTime) {
        this.realEstimatedDateTime = realEstimatedDateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isHasRemark() {
        return hasRemark;
    }

    public void setHasRemark(boolean hasRemark) {
        this.hasRemark = hasRemark;
    }

    public boolean isOrigFreq() {
        return isOrigFreq;
    }

    /**
     * Writes isOrigFreq; paired with isOrigFreq() the bean property is named origFreq.
     */
    public void setOrigFreq(boolean origFreq) {
        this.isOrigFreq = origFreq;
    }

    public void setDelay(boolean delay) {
        this.isDelay = delay;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getViaSta() {
        return viaSta;
    }

    public void setViaSta(String viaSta) {
        this.viaSta = viaSta;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setBound(String bound) {
        this.bound = bound;
    }

    /**
     * Null when no vehicle position was set for this row.
     */
    public HRStaLocation getLatlng() {
        return latlng;
    }

    public void setLatlng(HRStaLocation latlng) {
        this.latlng = latlng;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setHasWheelChair(boolean hasWheelChair) {
        this.hasWheelChair = hasWheelChair;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getCar() {
        return car;
    }

    public void setCar(int car) {
        this.car = car;
    }
}
