/*
 * Builds list rows in one of two modes, chosen by which constructor runs. Mode 0 shows Department
 * rows: a name and a switch, with the name converted to Simplified Chinese when the stored
 * language preference asks for it. Mode 1 shows BusRoute rows: route number, origin and
 * destination, company name, remarks and company icons. For those rows, bindRouteView is called
 * once for the route and again for any joint route. The type held in storage depends on the mode,
 * so each path casts it to what it needs. Every getView inflates a fresh row and ignores
 * convertView, so no state carries over between rows.
 */
package app.nextbus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.y_2;
import androidx.fragment.app.FragmentActivity;

import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.Department;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import common.PairHolder;

import java.util.ArrayList;
import java.util.List;

public final class RouteListAdapter extends BaseAdapter {
    /**
     * Holds Department objects in mode 0 and BusRoute objects in mode 1; getView casts elements to
     * that type, so a mismatched list fails with ClassCastException when a row is drawn.
     */
    public final List items;
    public final LayoutInflater inflater;
    // SharedPreferences in mode 0, application Context in mode 1
    public final Object storage;
    public final Activity activity;
    /**
     * Fixed by the constructor that ran: 0 or 1. Every method branches on it, and any value other
     * than 0 takes the route-row path.
     */
    public final int mode;

    /**
     * Selects mode 1 and keeps the application Context rather than the activity in storage, which
     * is what bindRouteView casts it back to. The activity itself is kept separately for
     * getCompanyName.
     */
    public RouteListAdapter(FragmentActivity activity, List items) {
        this.mode = 1;
        this.items = items;
        inflater = LayoutInflater.from(activity.getApplicationContext());
        storage = activity.getApplicationContext();
        this.activity = activity;
    }
    /**
     * Selects mode 0 and opens the private "nextBus" preferences, which getView later reads for
     * the language key.
     */
    public RouteListAdapter(Activity activity, ArrayList items) {
        this.mode = 0;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        storage = activity.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // Both branches return the same list size; the mode 0 cast to ArrayList does not change
        // the count.
        switch (mode) {
            case 0:
                return ((ArrayList) items).size();
            default:
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0:
                return position;
            default:
        }
        return position;
    }

    @Override
    public Object getItem(int position) {
        switch (mode) {
            case 0:
                return ((ArrayList) items).get(position);
            default:
        }
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0: {
                // A new row is inflated on every call, so views such as the switch start from the
                // layout's defaults and need no resetting.
                View items = inflater.inflate(R.layout.nav_department, null);
                PairHolder holder = new PairHolder(29, false);
                holder.first = items.findViewById(R.id.department_name);
                holder.second = items.findViewById(R.id.department_switch);
                items.setTag(holder);

                Department department = ((ArrayList<Department>) this.items).get(position);

                String tag = department.getName_tc();
                // Only the exact value "zh" triggers the traditional-to-simplified conversion. The
                // default "zh-Hants", or any other value, shows getName_tc() unchanged.
                String lang = ((SharedPreferences) storage).getString("language", "zh-Hants");
                ((TextView) holder.first).setText(lang.equals("zh") ? ChineseConverter.convert(tag, ConversionType.T2S, (Context)activity.getApplicationContext()) : tag);
                // INVISIBLE rather than GONE, so the switch still reserves its space and the row
                // keeps the same layout as rows that show one.
                if (department.isNoSwitch()) {
                    ((Switch) holder.second).setVisibility(View.INVISIBLE);
                }
                return items;
            }
            default:
        }
        // Route rows use a y_2 holder whose fields e, f, a, b, c and d hold the company icon,
        // joint icon, route text, stops text, remarks and company name views.
        View view = inflater.inflate(R.layout.route_listviewitem, null);
        y_2 holder = new y_2();
        holder.e = view.findViewById(R.id.route_company_icon);
        holder.f = view.findViewById(R.id.joint_company_icon);
        holder.e = view.findViewById(R.id.route_company_icon);
        holder.a = view.findViewById(R.id.route);
        holder.b = view.findViewById(R.id.stops);
        holder.c = view.findViewById(R.id.remarks);
        holder.d = view.findViewById(R.id.company_name);
        view.setTag(holder);

        BusRoute route = ((List<BusRoute>) this.items).get(position);
        // Company code 9 gets an empty route text instead of getRoute(); bindRouteView also
        // enlarges this text for code 9.
        if (route.getCompany() != 9) {
            ((TextView) holder.a).setText(route.getRoute());
        }
        else {
            ((TextView) holder.a).setText("");
        }

        ((TextView) holder.b).setText(route.getOrig_tc() + " → " + route.getDest_tc());
        ((TextView) holder.d).setText(route.getCompanyName((FragmentActivity) this.activity));

        // The main route passes its remarks and route text views, so its company case can also set
        // remarks and text size.
        bindRouteView((ImageView) holder.e, (TextView) holder.c, (TextView) holder.a, route);

        // For a joint route, only the second icon is passed; the null remark and route views make
        // bindRouteView skip those updates. Without a joint route, the icon is GONE so it takes no
        // width.
        if (route.getJointBusRoute() != null) {
            bindRouteView((ImageView) holder.f, null, null, route.getJointBusRoute());
        }
        else {
            ((ImageView) holder.f).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Sets the logo's drawable and tint by company code, and for some codes also the remark text
     * and an 18 sp route text size. Unlisted codes leave the logo as inflated. Because storage is
     * cast to Context here, the method works only on a mode 1 adapter; on a mode 0 adapter,
     * storage holds SharedPreferences and the cast throws ClassCastException.
     */
    public void bindRouteView(ImageView logo, TextView remark, TextView route, BusRoute busRoute) {
        int company = busRoute.getCompany();
        Context context = (Context) storage;

        switch (company) {
            // For code 9, an empty or null colour falls back to colorCTB. Otherwise the colour
            // string must be one Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException.
            case 9: {
                logo.setImageResource(R.drawable.baseline_directions_boat_24);
                if ((busRoute.colour == null)
                ||  (busRoute.colour.isEmpty()))
                {
                    logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorCTB)));
                }
                else {
                    logo.setImageTintList(ColorStateList.valueOf(Color.parseColor(busRoute.colour)));
                }

                // A null remark becomes empty text, so the row never shows the layout's
                // placeholder remark.
                if (remark != null) {
                    String remarks_tc = busRoute.remark_tc;
                    remark.setText((remarks_tc != null) ? remarks_tc : "");
                }
                if (route != null) {
                    route.setTextSize(18);
                }
                break;
            }
            // Here, and for code 17, colour is parsed with no fallback, so the route must carry a
            // valid colour string.
            case 1: {
                logo.setImageResource(R.drawable.baseline_train_24);
                logo.setImageTintList(ColorStateList.valueOf(Color.parseColor(busRoute.colour)));

                if (route != null) {
                    route.setTextSize(18);
                }
                break;
            }
            // Codes 8 and 3 set only the icon, leaving remarks and text size as inflated.
            case 8: {
                logo.setImageResource(R.drawable.outline_directions_bus_24);
                logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorKMB)));
                break;
            }
            case 3: {
                logo.setImageResource(R.drawable.baseline_two_wheeler_24);
                logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorLRT)));
                break;
            }
            case 11: {
                logo.setImageResource(R.drawable.outline_tram_24);
                logo.setImageTintList(
                        ColorStateList.valueOf(context.getColor(R.color.colorMTR)));
                // A remark is shown only when it is present and does not contain the given marker
                // text; otherwise the view keeps its layout text.
                if ((remark != null)
                &&  (busRoute.remark_tc != null)
                &&  (!busRoute.remark_tc.contains("正常班次"))) {
                    remark.setText(busRoute.remark_tc);
                }
               break;
            }
            case 17: {
                logo.setImageResource(R.drawable.baseline_airport_shuttle_24);
                logo.setImageTintList(ColorStateList.valueOf(Color.parseColor(busRoute.colour)));

                if (route != null) {
                    route.setTextSize(18);
                }
                break;
            }
            case 4: {
                logo.setImageResource(R.drawable.outline_directions_bus_24);
                logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorNLB)));
                // Codes 4, 5, 6, 16 and 15 show a remark only when it is non-null and non-empty.
                if ((remark != null)
                &&  (busRoute.remark_tc != null)
                &&  (!busRoute.remark_tc.isEmpty())) {
                    remark.setText(busRoute.remark_tc);
                }
                break;
            }
            case 5: {
                logo.setImageResource(R.drawable.outline_directions_bus_24);
                // getCo() is compared as a string, so only a co value of exactly "12" gets
                // colorLandI; every other value gets colorGMB.
                if (busRoute.getCo().equals(String.valueOf(12)))
                {
                    logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorLandI)));
                }
                else {
                    logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorGMB)));
                }
                if ((remark != null)
                &&  (busRoute.remark_tc != null)
                &&  (!busRoute.remark_tc.isEmpty())) {
                    remark.setText(busRoute.remark_tc);
                }
                break;
            }
            // Codes 6 and 16 share one appearance: a bus icon tinted colorIdentityBlue.
            case 6:
            case 16: {
                logo.setImageResource(R.drawable.outline_directions_bus_24);
                logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorIdentityBlue)));
                if ((remark != null)
                &&  (busRoute.remark_tc != null)
                &&  (!busRoute.remark_tc.isEmpty())) {
                    remark.setText(busRoute.remark_tc);
                }
                break;
            }
            case 15: {
                logo.setImageResource(R.drawable.outline_tram_24);
                logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorLandI)));
                if ((remark != null)
                &&  (busRoute.remark_tc != null)
                &&  (!busRoute.remark_tc.isEmpty())) {
                    remark.setText(busRoute.remark_tc);
                }
                break;
            }
        }
    }
}
