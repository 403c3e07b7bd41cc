package com.ralriria.nextbus.model;

/**
 * A favourite: a route at a stop, or a stop alone (route null).
 */
public class BusFavourite {
    public BusRoute route;
    public BusStop stop;
    // Position in the user's list; null sorts last.
    public Integer order;

    public BusFavourite() {
    }

    public BusRoute getRoute() {
        return route;
    }

    public void setRoute(BusRoute route) {
        this.route = route;
    }

    public BusStop getStop() {
        return stop;
    }

    public void setStop(BusStop stop) {
        this.stop = stop;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
