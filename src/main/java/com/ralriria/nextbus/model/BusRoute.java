package com.ralriria.nextbus.model;

import android.content.Context;

import com.ralriria.nextbus.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

/**
 * One direction of a route of one company. Route "*" stands for every route at a stop. Public
 * field names match the stored documents and maps, which are copied into them by name.
 */
public class BusRoute implements Serializable {
    public int company;
    public String route;
    // "O"/"I", "inbound"/"outbound", "up"/"down"; NLB and GMB keep their route id here.
    public String bound;
    // KMB service type, GMB route_seq; MTR routes built for a stop keep a line colour.
    public String service_type;
    public String orig_tc;
    public String dest_tc;
    public String orig_en;
    public String dest_en;
    // Sub-company ("12" = LWB), GMB region, ferry operator or MTR line codes (comma-joined).
    public String co;
    public int td_id;
    public String td_bound;
    public double fare;
    public double journeyTime;
    public int circularStopSeq;
    public String remark_tc;
    public String remark_en;
    public List<BusStop> busStops;
    public List<BusStop> tdFareStops;
    public BusRoute jointBusRoute;
    public int jointStopDistance;
    public int historyOrder;
    public String colour;
    public String etaLink;
    // Position in the user's favourite list; null when never reordered.
    public Integer order;

    public BusRoute() {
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

    public String getBound() {
        return bound;
    }

    public void setBound(String bound) {
        this.bound = bound;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    /**
     * service_type as a number; 0 when missing or not a number (MTR routes keep a colour there).
     * Firestore's mapper calls this getter too whenever a route is written.
     */
    public int getServiceTypeInt() {
        try {
            return Integer.parseInt(service_type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getOrig_tc() {
        return orig_tc;
    }

    public void setOrig_tc(String orig_tc) {
        this.orig_tc = orig_tc;
    }

    public String getDest_tc() {
        return dest_tc;
    }

    public void setDest_tc(String dest_tc) {
        this.dest_tc = dest_tc;
    }

    public String getOrig_en() {
        return orig_en;
    }

    public void setOrig_en(String orig_en) {
        this.orig_en = orig_en;
    }

    public String getDest_en() {
        return dest_en;
    }

    public void setDest_en(String dest_en) {
        this.dest_en = dest_en;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public int getTd_id() {
        return td_id;
    }

    public void setTd_id(int td_id) {
        this.td_id = td_id;
    }

    public void setTd_bound(String td_bound) {
        this.td_bound = td_bound;
    }

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public void setJourneyTime(double journeyTime) {
        this.journeyTime = journeyTime;
    }

    public void setCircularStopSeq(int circularStopSeq) {
        this.circularStopSeq = circularStopSeq;
    }

    public void setRemark_tc(String remark_tc) {
        this.remark_tc = remark_tc;
    }

    public void setRemark_en(String remark_en) {
        this.remark_en = remark_en;
    }

    public List<BusStop> getBusStops() {
        return busStops;
    }

    public void setBusStops(List<BusStop> busStops) {
        this.busStops = busStops;
    }

    public void setTdFareStops(List<BusStop> tdFareStops) {
        this.tdFareStops = tdFareStops;
    }

    public BusRoute getJointBusRoute() {
        return jointBusRoute;
    }

    public void setJointBusRoute(BusRoute jointBusRoute) {
        this.jointBusRoute = jointBusRoute;
    }

    public int getJointStopDistance() {
        return jointStopDistance;
    }

    public int getHistoryOrder() {
        return historyOrder;
    }

    public Integer getOrder() {
        return order;
    }

    /**
     * The operator's display name; KMB routes of sub-company "12" show as LWB. Unknown codes
     * give "".
     */
    public String getCompanyName(Context context) {
        int name;
        switch (company) {
            case 1:
                name = R.string.company_mtr;
                break;
            case 3:
                name = R.string.company_lrt;
                break;
            case 4:
                name = R.string.company_mtr_bus;
                break;
            case 5:
                name = "12".equals(co) ? R.string.company_lwb : R.string.company_kmb;
                break;
            case 6:
                name = R.string.company_ctb;
                break;
            case 7:
                name = R.string.company_nwfb;
                break;
            case 8:
                name = R.string.company_nlb;
                break;
            case 9:
                name = R.string.company_ferry;
                break;
            case 11:
                name = R.string.company_gmb;
                break;
            case 12:
                name = R.string.company_lwb;
                break;
            case 14:
                name = R.string.company_tram;
                break;
            case 15:
                name = R.string.company_tcm;
                break;
            case 16:
                name = R.string.company_transmac;
                break;
            case 17:
                name = R.string.company_macau_lrt;
                break;
            default:
                return "";
        }
        return context.getString(name);
    }

    public String getEtaLink(String stop, String language) {
        return getEtaLink(stop, false, language);
    }

    /**
     * The ETA URL of this route at a stop, several joined with ";". allRoutes (or a route of
     * null or "*") asks for every route at the stop. NLB with an empty stop gives the POST
     * endpoint (route and stop go in the body), MTR bus always its POST endpoint. Null when the
     * company has no ETA source.
     */
    public String getEtaLink(String stop, boolean allRoutes, String language) {
        boolean atStop = allRoutes || route == null || route.equals("*");
        String lang = "zh".equals(language) ? "zh-hans" : "zh-hant";
        switch (company) {
            case 1: {
                List<String> links = new ArrayList<>();
                for (String line : co.split(",")) {
                    links.add("https://rt.data.gov.hk/v1/transport/mtr/getSchedule.php?line=" + line.trim() + "&sta=" + stop);
                }
                return String.join(";", links);
            }
            case 3:
                return "https://rt.data.gov.hk/v1/transport/mtr/lrt/getSchedule?station_id=" + stop;
            case 4:
                return "https://rt.data.gov.hk/v1/transport/mtr/bus/getSchedule";
            case 5:
                if (atStop) {
                    return "https://data.etabus.gov.hk/v1/transport/kmb/stop-eta/" + stop;
                }
                return "https://data.etabus.gov.hk/v1/transport/kmb/eta/" + stop + "/" + route + "/" + service_type;
            case 6:
            case 7:
                if (atStop) {
                    return "https://rt.data.gov.hk/v1.1/transport/batch/stop-eta/ctb/" + stop + "?lang=" + lang;
                }
                return "https://rt.data.gov.hk/v2/transport/citybus/eta/" + (company == 6 ? "CTB" : "NWFB") + "/" + stop + "/" + route;
            case 8:
                if (stop.isEmpty()) {
                    return "https://rt.data.gov.hk/v2/transport/nlb/stop.php?action=estimatedArrivals";
                }
                return "https://rt.data.gov.hk/v1.1/transport/batch/stop-eta/nlb/" + stop + "?lang=" + lang;
            case 9:
                return atStop ? ferryLinksAtStop(stop) : ferryLink(stop);
            case 11:
                return "https://data.etagmb.gov.hk/eta/stop/" + stop;
            default:
                return null;
        }
    }

    /**
     * Links of every ferry route calling at the stop, from the loaded route list (one list per
     * company).
     */
    private static String ferryLinksAtStop(String stop) {
        if (AppUtils.routeList == null) {
            return "";
        }
        List<BusRoute> ferries = (List<BusRoute>) AppUtils.routeList.stream()
                .filter(l -> l != null && !((List<BusRoute>) l).isEmpty() && ((List<BusRoute>) l).get(0).company == 9)
                .findFirst().orElse(null);
        List<String> links = new ArrayList<>();
        if (ferries != null) {
            for (BusRoute r : ferries) {
                if (r.busStops == null || r.busStops.stream().noneMatch(s -> e(stop, s))) {
                    continue;
                }
                String link = r.ferryLink(stop);
                if (link != null && !links.contains(link)) {
                    links.add(link);
                }
            }
        }
        return String.join(";", links);
    }

    /**
     * The operator's base_url (remote config eta_base_info) followed by "<route id>/<direction>"
     * for HKKF, or by "?route=<the stop's operator route code>" for the others. Null when
     * unknown.
     */
    private String ferryLink(String stop) {
        if (AppUtils.stopRoutesJson == null) {
            return null;
        }
        try {
            JSONObject info = AppUtils.stopRoutesJson.getJSONObject("9").getJSONObject("company_info").getJSONObject(co);
            if (co.equals("HKKF")) {
                return info.getString("base_url") + td_id + "/" + (bound.equals("I") ? "inbound" : "outbound");
            }
            if (busStops == null) {
                return null;
            }
            BusStop busStop = busStops.stream().filter(s -> e(stop, s)).findFirst().orElse(null);
            return busStop == null ? null : info.getString("base_url") + "?route=" + busStop.routeColour;
        } catch (JSONException ex) {
            return null;
        }
    }

    public static boolean isValidRouteList(List<BusRoute> list) {
        return list != null && !list.isEmpty();
    }

    // Stop-id matchers (StopFilter modes 14 to 18).
    public static boolean b(String stop, BusStop busStop) {
        return e(stop, busStop);
    }

    public static boolean c(String stop, BusStop busStop) {
        return e(stop, busStop);
    }

    public static boolean d(String stop, BusStop busStop) {
        return e(stop, busStop);
    }

    public static boolean e(String stop, BusStop busStop) {
        return busStop != null && stop.equals(busStop.stop);
    }

    public static boolean f(String stop, BusStop busStop) {
        return e(stop, busStop);
    }
}
