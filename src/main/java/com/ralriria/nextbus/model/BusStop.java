package com.ralriria.nextbus.model;

import java.io.Serializable;
import java.util.List;

/**
 * A stop of a route, or a stop of the stop list. Public field names match the stored documents
 * and maps, which are copied into them by name.
 */
public class BusStop implements Serializable {
    public String stop;
    public int stop_seq;
    public String name_tc;
    public String name_en;
    public HRStaLocation latlng;
    public int company;
    // Ids of the same stop in other tables, comma-joined; ferry stops keep the pick/drop flag.
    public String viaRoute;
    public String ctbBound;
    public double distanceMeter;
    public double fare;
    public double fareHoliday;
    // Ferry stops keep the operator's route code here.
    public String routeColour;
    public BusStop jointBusStop;
    public List<BusStop> jointBusStops;
    public String macauStopId;
    public int tdId;
    // Position in the user's favourite list; null when never reordered.
    public Integer order;

    public BusStop() {
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public int getStop_seq() {
        return stop_seq;
    }

    public void setStop_seq(int stop_seq) {
        this.stop_seq = stop_seq;
    }

    public String getName_tc() {
        return name_tc;
    }

    public void setName_tc(String name_tc) {
        this.name_tc = name_tc;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public HRStaLocation getLatlng() {
        return latlng;
    }

    public void setLatlng(HRStaLocation latlng) {
        this.latlng = latlng;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public String getViaRoute() {
        return viaRoute;
    }

    public void setViaRoute(String viaRoute) {
        this.viaRoute = viaRoute;
    }

    public double getDistanceMeter() {
        return distanceMeter;
    }

    public void setDistanceMeter(double distanceMeter) {
        this.distanceMeter = distanceMeter;
    }

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public double getFareHoliday() {
        return fareHoliday;
    }

    public void setFareHoliday(double fareHoliday) {
        this.fareHoliday = fareHoliday;
    }

    public String getRouteColour() {
        return routeColour;
    }

    public void setRouteColour(String routeColour) {
        this.routeColour = routeColour;
    }

    public BusStop getJointBusStop() {
        return jointBusStop;
    }

    public void setJointBusStop(BusStop jointBusStop) {
        this.jointBusStop = jointBusStop;
    }

    public List<BusStop> getJointBusStops() {
        return jointBusStops;
    }

    public void setJointBusStops(List<BusStop> jointBusStops) {
        this.jointBusStops = jointBusStops;
    }

    public Integer getOrder() {
        return order;
    }
}
