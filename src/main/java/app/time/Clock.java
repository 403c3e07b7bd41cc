package app.time;

import app.util2.AppUtils;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.RouteMatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joint routes: links each route named in the joint_route config to its partner route of the
 * other company, matches terminal names and merges the stops of two lists by distance.
 */
public final class Clock {
    public final int kind;

    public Clock(int kind) {
        this.kind = kind;
    }

    /**
     * Reads the joint_route config (AppUtils.linesJson), entries {route, company: [first, joint],
     * distance?}. Each route of the first company with that number gets as its joint route the
     * route of the joint company with the same number and a matching origin or destination, and
     * the distance in metres within which their stops count as one (50 when not given). A partner
     * that has a joint route itself is skipped, so no two routes point at each other.
     */
    public void parseJson() throws JSONException {
        JSONArray joints = AppUtils.linesJson;
        if (joints == null || AppUtils.routeList == null) {
            return;
        }
        for (int i = 0; i < joints.length(); i++) {
            JSONObject joint = joints.getJSONObject(i);
            List<BusRoute> routes = routesOf(joint.getJSONArray("company").getInt(0));
            List<BusRoute> partners = routesOf(joint.getJSONArray("company").getInt(1));
            if (routes == null || partners == null) {
                continue;
            }
            for (BusRoute route : routes) {
                if (!route.route.equals(joint.getString("route"))) {
                    continue;
                }
                BusRoute partner = (BusRoute) partners.stream().filter(new RouteMatcher(route, 5)).findFirst().orElse(null);
                if (partner != null && partner.jointBusRoute == null) {
                    route.jointBusRoute = partner;
                    route.jointStopDistance = joint.optInt("distance", 50);
                }
            }
        }
    }

    private static List<BusRoute> routesOf(int company) {
        for (Object list : AppUtils.routeList) {
            List<BusRoute> routes = (List<BusRoute>) list;
            if (routes != null && !routes.isEmpty() && routes.get(0).company == company) {
                return routes;
            }
        }
        return null;
    }

    /**
     * Two terminal or stop names match when both are set and one contains the other.
     */
    public static boolean matches(String name, String other) {
        return name != null && other != null && (name.contains(other) || other.contains(name));
    }

    /**
     * Pairs each stop of stops with the nearest stop of others within meters. With replace the
     * paired stop takes the stop's place in the returned list and keeps the stop's sequence;
     * without it the paired stop becomes the stop's joint stop. Stops without a pair stay as they
     * are.
     */
    public static List<BusStop> mergeStops(List<BusStop> stops, List<BusStop> others, int meters, boolean replace) {
        List<BusStop> merged = new ArrayList<>();
        for (BusStop stop : stops) {
            BusStop nearest = null;
            double nearestDistance = meters;
            if (stop != null && stop.latlng != null && others != null) {
                for (BusStop other : others) {
                    if (other == null || other.latlng == null) {
                        continue;
                    }
                    double distance = AppUtils.distanceMeters(stop.latlng.latitude, stop.latlng.longitude, other.latlng.latitude, other.latlng.longitude);
                    if (distance <= nearestDistance) {
                        nearest = other;
                        nearestDistance = distance;
                    }
                }
            }
            if (nearest != null && replace) {
                nearest.stop_seq = stop.stop_seq;
                merged.add(nearest);
            } else {
                if (nearest != null) {
                    stop.jointBusStop = nearest;
                }
                merged.add(stop);
            }
        }
        return merged;
    }
}
