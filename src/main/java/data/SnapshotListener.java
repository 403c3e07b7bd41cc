package data;

import app.callback.RouteListCallback;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ralriria.nextbus.model.HRSta;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.ArrayList;

/**
 * Reads every station under monthly_pass/hr_sta once into the given list and hands it to the
 * callback, or null when the read is cancelled. With the "zh" language the names are converted
 * to simplified Chinese; a failed conversion keeps the name.
 */
public final class SnapshotListener implements ValueEventListener {
    public final int kind;
    public final FirebaseDataService owner;
    public final ArrayList stations;
    public final RouteListCallback callback;

    public SnapshotListener(FirebaseDataService owner, ArrayList stations, RouteListCallback callback, int kind, boolean unused) {
        this.kind = kind;
        this.owner = owner;
        this.stations = stations;
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        boolean simplified = owner.prefs.getString("language", "zh-Hants").equals("zh");
        for (DataSnapshot staSnapshot : snapshot.getChildren()) {
            HRSta sta = staSnapshot.getValue(HRSta.class);
            if (simplified) {
                try {
                    sta.chi_name = ChineseConverter.convert(sta.chi_name, ConversionType.T2S, owner.appContext);
                } catch (Exception e) {
                    owner.crashlytics.recordException(e);
                }
            }
            stations.add(sta);
        }
        callback.onRoutesLoaded(stations);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        callback.onRoutesLoaded(null);
    }
}
