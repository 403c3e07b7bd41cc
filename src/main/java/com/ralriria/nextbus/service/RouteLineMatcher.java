/*
 * Matches a BusRoute against a JSON object by comparing the route's service_type with the JSON's
 * lineRef.
 */
package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusRoute;

import java.util.function.Predicate;

import org.json.JSONObject;

public final class RouteLineMatcher implements Predicate {

    public final EtaService service;
    public final JSONObject json;
    public final String routeName;

    public RouteLineMatcher(EtaService service, JSONObject json, String routeName) {
        this.service = service;
        this.json = json;
        this.routeName = routeName;
    }

    @Override
    public boolean test(Object route) {
        BusRoute it = (BusRoute) route;
        boolean hasLine;
        try {
            hasLine = it.service_type.equals(this.json.getString("lineRef"));
        } catch (Exception e) {
            this.service.crashlytics.recordException(e);
            hasLine = this.routeName.split("-")[0].equals(it.route);
        }
        return hasLine;
    }
}
