/*
 * Supplies list rows for notices, each showing a department name, a formatted scheduled time and a
 * subject. Each getView call inflates a new notify_listview_item row and a new FareStopInfo
 * holder, which is stored as the row's tag.
 */
package app.nextbus.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.Notify;
import info.FareStopInfo;
import app.util2.AppUtils;

import java.util.ArrayList;

public final class NotifyAdapter extends BaseAdapter {

    /**
     * Elements are cast to Notify in getView.
     */
    public final ArrayList notifies;
    public final LayoutInflater inflater;

    public NotifyAdapter(FragmentActivity activity, ArrayList notifies) {
        this.notifies = notifies;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return this.notifies.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.notifies.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so ids shift whenever the list is reordered.
        return pos;
    }

    @Override
    public View getView(int position, View opt_view, ViewGroup parent) {
        View view;
        FareStopInfo holder;
        view = this.inflater.inflate(R.layout.notify_listview_item, null);
        holder = new FareStopInfo(26, false);
        holder.departmentText = (TextView) view.findViewById(R.id.notify_listview_department);
        holder.timeText = (TextView) view.findViewById(R.id.notify_listview_time);
        holder.subjectText = (TextView) view.findViewById(R.id.notify_listview_subject);
        view.setTag(holder);
        // The department text comes from getDepartment keyed by the notice's source id, and the
        // time comes from AppUtils.formatTime applied to schedule_ts.
        final var notify = (Notify) this.notifies.get(position);
        ((TextView) holder.departmentText)
                .setText(notify.getDepartment(notify.getSource_id()));
        ((TextView) holder.timeText).setText(AppUtils.formatTime(notify.getSchedule_ts()));
        ((TextView) holder.subjectText).setText(notify.getSubject());
        return view;
    }
}
