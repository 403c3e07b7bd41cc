/*
 * Supplies ListView rows for a list of BusStop objects. Each getView inflates a new stop row and
 * fills in the stop name and an approximate distance. It attaches a ClickHandler with code 7 to
 * the action button, then picks the company icon and tint from the stop's company code. Views are
 * not recycled, so each row starts from the layout's defaults.
 */
package app.nextbus.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.belvario.BusEtaHelper;
import app.filter.ClickHandler;
import app.nextbus.stop.StopFragmentCallback;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusStop;
import holders.WorkDatabaseHelper;

import java.util.List;

public final class StopAdapter extends BaseAdapter {

    /**
     * Elements must be BusStop objects; getView casts them without checking.
     */
    public final List stops;
    public final BusEtaHelper handler;
    public final LayoutInflater inflater;
    public final FragmentActivity context;
    public final StopFragmentCallback listener;

    /**
     * Keeps the activity both as the inflater source and for resource lookups of colours and the
     * metre unit string.
     */
    public StopAdapter(FragmentActivity activity, List objects, BusEtaHelper handler, StopFragmentCallback listener) {
        stops = objects;
        inflater = LayoutInflater.from(activity);
        context = activity;
        this.listener = listener;
        this.handler = handler;

    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @Override
    public Object getItem(int position) {
        return stops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call.
        View view = inflater.inflate(R.layout.stop_listviewitem, null);
        WorkDatabaseHelper holder = new WorkDatabaseHelper();
        holder.nameView = view.findViewById(R.id.stop_name);
        TextView distanceHolder = (TextView) view.findViewById(R.id.distanceTextView);
        holder.distanceView = distanceHolder;
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.eta_holder);
        holder.actionButton = view.findViewById(R.id.action_button);
        holder.companyIcon = view.findViewById(R.id.company_icon);
        view.setTag(holder);


        // Concatenating with "" turns a null name into the text "null" rather than throwing.
        BusStop busStop = (BusStop) stops.get(position);
        ((TextView) holder.nameView).setText("" + busStop.getName_tc());

        // Only positive distances are shown. The value is truncated to an int and formatted with
        // the default locale: for example, 123.7 becomes "~ 123" followed by the meter_unit
        // string. Zero or a negative value clears the text.
        if (busStop.getDistanceMeter() > 0) {
            ((TextView) holder.distanceView)
                    .setText(String.format("~ %d%s", (int) busStop.getDistanceMeter(),
                            context.getResources().getString(R.string.meter_unit)));
        }
        else {
            ((TextView) holder.distanceView).setText("");
        }

        ((ImageView) holder.actionButton).setOnClickListener(new ClickHandler(7, this, busStop));

        // Code 1 sets the train drawable with no tint, so the layout's tint stays. Codes not
        // listed keep the layout's icon entirely.
        int company = busStop.getCompany();
        switch (company) {
            case 1: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.baseline_train_24);
                break;
            }
            case 3: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.baseline_two_wheeler_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorLRT)));
                break;
            }
            case 5: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.outline_directions_bus_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorGMB)));
                break;
            }
            case 17: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.baseline_airport_shuttle_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorHKI)));
                break;
            }
            case 6:
            case 16: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.outline_directions_bus_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorIdentityBlue)));
                break;
            }
            case 4: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.outline_directions_bus_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorNLB)));
                break;
            }
            case 8: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.outline_directions_bus_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorKMB)));
                break;
            }
            // Unlike the route list, code 9 here always uses colorCTB, because a stop carries no
            // per-route colour.
            case 9: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.baseline_directions_boat_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorCTB)));
                break;
            }
            case 11: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.outline_tram_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorMTR)));
                break;
            }
            case 15: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.outline_tram_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorLandI)));
                break;
            }
        }

        // The row is returned fully bound; a holder is attached as its tag.
        return view;
    }
}
