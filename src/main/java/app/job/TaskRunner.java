/*
 * One callback object serves several interfaces, and kind picks the behaviour where an interface
 * is shared. For store work, apply either purges events that reached the retry limit or loads a
 * batch of events with their metadata attached. The other methods drive two map screens: they
 * merge loaded stops, show a line label and scroll a grid to a clicked marker. get reports counts
 * of dropped events. In every method, target and argument are cast to the types that method
 * expects.
 */
package app.job;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import app.callback.EtaCallback;
import app.filter.ClickHandler;
import app.log.ErrorCode;
import app.priority.Priority;
import app.request.Event;
import app.request.EventBuilder;
import app.request.JobRequest;
import app.store.EventAction;
import app.store.EventStore;
import app.store.MetadataEntry;
import app.store.PersistedEvent;
import app.store.StoreConfig;
import app.sync.Supplier;
import app.time.Clock;

import com.google.android.gms.maps.GoogleMap;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public final class TaskRunner implements Supplier, EventAction, GoogleMap.OnMarkerClickListener, Marker.OnMarkerClickListener, EtaCallback
{
    // Selects which behaviour the shared callbacks run.
    public final int kind;
    /**
     * Its type depends on the callback that is used: an EtaCallback, an EventStore, an EventSource
     * or one of the two map activities.
     */
    public final Object target;
    /**
     * Its type depends on the callback that is used: a BusRoute, a SQL statement, a JobRequest, a
     * TextView, a map of counts or a list of markers.
     */
    public final Object argument;
    
    public TaskRunner(final int kind, final Object target, final Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
    
    @Override
    public void onStopsLoaded(List list) {
        final EtaCallback etaCallback = (EtaCallback)this.target;
        if (list == null) {
            if (etaCallback != null) {
                etaCallback.onStopsLoaded(null);
            }
        }
        else {
            final BusRoute busRoute = (BusRoute)this.argument;
            // Merging happens only for a route with a positive td_id and at least one stop;
            // otherwise the list is passed on unchanged.
            if (busRoute.td_id > 0 && busRoute.busStops != null && !busRoute.busStops.isEmpty()) {
                list = Clock.mergeStops(busRoute.busStops, list, 50, true);
            }
            if (etaCallback != null) {
                etaCallback.onStopsLoaded(list);
            }
        }
    }
    
    @Override
    public Object apply(final Object o) {
        switch (this.kind) {
            case 1: {
                // Runs the given statement, reports events past the retry limit per transport, then deletes them.
                final SQLiteDatabase database = (SQLiteDatabase)o;
                final EventStore store = (EventStore)this.target;
                // The given statement runs before the count, so rows it updates are already
                // counted.
                database.compileStatement((String)this.argument).execute();
                // Each transport is reported once with its row count. For example, three rows for
                // one transport with 16, 17 and 20 attempts give recordDropped(3,
                // MAX_RETRIES_REACHED, thatName).
                final Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    while (cursor.moveToNext()) {
                        final int count = cursor.getInt(0);
                        final String transportName = cursor.getString(1);
                        store.recordDropped(count, ErrorCode.MAX_RETRIES_REACHED, transportName);
                    }
                }
                finally {
                    // Closing in finally keeps the cursor from staying open if recordDropped
                    // throws.
                    cursor.close();
                }
                // Uses the same threshold of 16 as the count, so it deletes the rows that were
                // just reported.
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }
            default: {
                // Loads events for the request (topping up from other priorities) and attaches their metadata.
                final SQLiteDatabase database = (SQLiteDatabase)o;
                final EventStore store = (EventStore)this.target;
                final StoreConfig config = store.config;
                final int batchSize = config.loadBatchSize;
                final JobRequest request = (JobRequest)this.argument;
                // The first load uses the request's own priority and may take up to the full batch
                // size.
                final ArrayList list = store.loadEvents(database, request, batchSize);
                // The other priorities are tried in declaration order, each limited to the room
                // left. With a batch of 100, a first load of 60 leaves 40. If the next priority
                // gives 25, 15 are left. The loop stops once the batch is full.
                for (final Priority priority : Priority.values()) {
                    if (priority != request.priority) {
                        final int size = list.size();
                        final int remaining = config.loadBatchSize - size;
                        if (remaining <= 0) {
                            break;
                        }
                        list.addAll(store.loadEvents(database, request.withPriority(priority), remaining));
                    }
                }
                final HashMap map = new HashMap<>();
                // Builds a clause such as event_id IN (4,7,9) from the loaded ids, in list order.
                final StringBuilder builder = new StringBuilder("event_id IN (");
                for (int i = 0; i < list.size(); i++) {
                    builder.append(((PersistedEvent)list.get(i)).id);
                    if (i < list.size() - 1) {
                        builder.append(',');
                    }
                }
                final StringBuilder selection = builder.append(')');
                final Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"},
                        selection.toString(), null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        final long eventId = cursor.getLong(0);
                        // Groups metadata rows by the id of their event, making one set per event.
                        Set set = (Set)map.get(eventId);
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(eventId, set);
                        }
                        set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
                    }
                }
                finally {
                    // The cursor is closed even if reading a row throws.
                    cursor.close();
                }
                // Uses a ListIterator, so events are replaced in place and the list keeps its
                // order.
                final ListIterator iterator = list.listIterator();
                while (iterator.hasNext()) {
                    final PersistedEvent persisted = (PersistedEvent)iterator.next();
                    // Events without any metadata rows stay as they were loaded.
                    if (!map.containsKey(persisted.id)) {
                        continue;
                    }
                    final EventBuilder eventBuilder = persisted.event.toBuilder();
                    final long eventId = persisted.id;
                    for (final MetadataEntry entry : (Set<MetadataEntry>)map.get(eventId)) {
                        eventBuilder.addMetadata(entry.name, entry.value);
                    }
                    final Event event = eventBuilder.build();
                    // The replacement keeps the original id and context and carries the rebuilt
                    // event with its metadata.
                    iterator.set(new PersistedEvent(eventId, persisted.context, event));
                }
                return list;
            }
        }
    }
    
    /**
     * Kind 4 serves the Google map activity and any other kind serves the osmdroid one. The
     * TextView to update comes from argument.
     */
    public void showLines(final String[] array) {
        final Object argument = this.argument;
        final Object target = this.target;
        switch (this.kind) {
            case 4: {
                final NextBusInfoGMapActivity activity = (NextBusInfoGMapActivity)target;
                final TextView view = (TextView)argument;
                // Shown only with at least two lines. The first becomes the text, and the whole
                // array goes to the click handler.
                if (array != null && array.length > 1) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(array[0]);
                    view.setOnClickListener(new ClickHandler(9, activity, array));
                }
                else {
                    view.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                final NextBusInfoOMapActivity activity = (NextBusInfoOMapActivity)target;
                final TextView view = (TextView)argument;
                // Same rule as the other branch, but the click handler is built with kind 12.
                if (array != null && array.length > 1) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(array[0]);
                    view.setOnClickListener(new ClickHandler(12, activity, array));
                }
                else {
                    view.setVisibility(View.GONE);
                }
                return;
            }
        }
    }
    
    @Override
    public Object get() {
        final EventSource eventSource = (EventSource)this.target;
        for (final Map.Entry entry : (Set<Map.Entry>)((HashMap)this.argument).entrySet()) {
            // The Integer count is widened to long for recordDropped.
            final long count = ((Integer)entry.getValue()).intValue();
            final ErrorCode reason = ErrorCode.INVALID_PAYLOD;
            final String key = (String)entry.getKey();
            ((EventStore)eventSource.metricsStore).recordDropped(count, reason, key);
        }
        return null;
    }
    
    @Override
    public boolean onMarkerClick(final com.google.android.gms.maps.model.Marker marker) {
        final NextBusInfoGMapActivity nextBusInfoGMapActivity = (NextBusInfoGMapActivity)this.target;
        // Without a grid view the click does not scroll anything.
        if (nextBusInfoGMapActivity.gridView != null) {
            for (int i = 0; i < ((List)this.argument).size(); ++i) {
                if (((List)this.argument).get(i) != null && ((com.google.android.gms.maps.model.Marker)((List)this.argument).get(i)).equals(marker)) {
                    nextBusInfoGMapActivity.gridView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
        return false;
    }
    
    @Override
    public boolean onMarkerClick(final Marker marker, final MapView mapView) {
        final NextBusInfoOMapActivity nextBusInfoOMapActivity = (NextBusInfoOMapActivity)this.target;
        if (nextBusInfoOMapActivity.gridView != null) {
            for (int i = 0; i < ((ArrayList)this.argument).size(); ++i) {
                if (((ArrayList)this.argument).get(i) != null && ((Marker)((ArrayList)this.argument).get(i)).equals((Object)marker)) {
                    nextBusInfoOMapActivity.gridView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
        // The marker's info window is opened on every click, whether or not a grid view exists.
        marker.showInfoWindow();
        return false;
    }
}
