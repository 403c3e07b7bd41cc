package rail;

import app.callback.IndexCallback;
import app.filter.MultiCallback;

import com.google.firebase.crashlytics.internal.concurrency.a_2;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-value reads of the Realtime Database. Kind 11 reads monthly_pass/hr_line into the
 * service's lines; kind 12 reads the turning-point stop sequence of one service type under
 * CircularRoute/<company>/<route>/<bound>.
 */
public final class HrLineListener implements ValueEventListener {
    public final int kind;
    public final Object owner;
    public final Object callback;

    public HrLineListener(int kind, FirebaseDataService owner, MultiCallback callback, boolean unused) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    public HrLineListener(int kind, String serviceType, IndexCallback callback) {
        this.kind = kind;
        this.owner = serviceType;
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (kind == 12) {
            // -1 when no child key equals the service type.
            int seq = -1;
            for (DataSnapshot child : snapshot.getChildren()) {
                if (owner.equals(child.getKey())) {
                    seq = child.getValue(Integer.class);
                }
            }
            ((IndexCallback) callback).onIndexSelected(seq);
            return;
        }
        FirebaseDataService service = (FirebaseDataService) owner;
        // loadedStationCount counts the lines taken and loadedLineCount the lines whose stations
        // are in. A line with a ref reads its stations from the Firestore collection of that name,
        // and is counted by a_2 when they arrive; the last of the reads delivers the lines.
        service.loadedLineCount = 0;
        service.loadedStationCount = 0;
        for (DataSnapshot lineSnapshot : snapshot.getChildren()) {
            HRLine line = lineSnapshot.getValue(HRLine.class);
            // Lines without ETA are left out.
            if (line == null || line.eta == null || line.eta.isEmpty()) {
                continue;
            }
            service.loadedStationCount++;
            if (line.ref != null && !line.ref.isEmpty()) {
                service.firestore.collection(line.ref).get().addOnCompleteListener(new a_2(service, line, callback, 19));
            } else {
                // Names of these stations are attached by sortLines from the station list.
                List<HRLineSta> stas = new ArrayList<>();
                for (DataSnapshot staSnapshot : lineSnapshot.child("sta").getChildren()) {
                    stas.add(staSnapshot.getValue(HRLineSta.class));
                }
                line.stas = stas;
                if (service.prefs.getString("language", "zh-Hants").equals("zh")) {
                    line.chi_name = ChineseConverter.convert(line.chi_name, ConversionType.T2S, service.appContext);
                }
                service.lines.add(line);
                service.loadedLineCount++;
            }
        }
        service.lineLoaded = true;
        if (service.stationLoaded && service.loadedLineCount == service.loadedStationCount) {
            service.sortLines();
            ((MultiCallback) callback).onItemsLoaded(service.lines);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (kind == 12) {
            ((IndexCallback) callback).onIndexSelected(-1);
        } else {
            ((MultiCallback) callback).onItemsLoaded(null);
        }
    }
}
