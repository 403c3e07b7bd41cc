/*
 * One Comparator whose type picks the ordering. The app model orderings are route number, stop
 * name, stop id or service type ignoring case, and history order or stop sequence descending. It
 * also orders byte arrays by length then content, Doubles, and plain Comparables, and hands
 * library types to their own static helpers. Any other type value falls back to route-number
 * order, the same as types 0 and 2.
 */
package app.filter;

import campaign.CampaignContent;

import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportData;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.google.firebase.firestore.core.FieldFilter;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.FieldIndex;
import com.google.firebase.firestore.model.MutableDocument;
import com.google.firebase.firestore.model.TargetIndexMatcher;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Util;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.io.File;
import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be of the class the chosen case casts to, or compare throws
 * ClassCastException.
 */
public final class SortComparator implements Comparator {

    // Selects which ordering compare() applies
    public final int type;


    public SortComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object v, Object v1) {
        switch (type) {
            case 0:
                BusRoute b = (BusRoute) v;
                BusRoute b2 = (BusRoute) v1;
                // Ordering is textual, not numeric: "10" sorts before "9" because '1' < '9', and
                // "a10" equals "A10".
                return b.getRoute().compareToIgnoreCase(b2.getRoute());
            case 1:
                BusRoute b1 = (BusRoute) v;
                BusRoute b3 = (BusRoute) v1;
                // Arguments are swapped to sort in descending order: history orders 5 and 2 give
                // Integer.compare(2, 5) = -1, so the 5 comes first. Cases 3 and 4 are identical.
                return Integer.compare(b3.getHistoryOrder(), b1.getHistoryOrder());
            case 2:
                BusRoute b4 = (BusRoute) v;
                BusRoute b5 = (BusRoute) v1;
                return b4.getRoute().compareToIgnoreCase(b5.getRoute());
            case 3:
                BusRoute b6 = (BusRoute) v;
                BusRoute b7 = (BusRoute) v1;
                return Integer.compare(b7.getHistoryOrder(), b6.getHistoryOrder());
            case 4:
                BusRoute b8 = (BusRoute) v;
                BusRoute b9 = (BusRoute) v1;
                return Integer.compare(b9.getHistoryOrder(), b8.getHistoryOrder());
            case 5:
                BusStop s = (BusStop) v;
                BusStop s2 = (BusStop) v1;
                // Stop names compare ignoring case, so names differing only in letter case tie.
                return s.getName_tc().compareToIgnoreCase(s2.getName_tc());
            case 6:
                byte[] bArr = (byte[]) v;
                byte[] bArr2 = (byte[]) v1;
                // Shorter arrays come first whatever their content, so {1, 2} sorts before {0, 0,
                // 0}.
                if (bArr.length != bArr2.length) {
                    return bArr.length - bArr2.length;
                }
                for (int i = 0; i < bArr.length; i++) {
                    byte b10 = bArr[i];
                    byte b11 = bArr2[i];
                    if (b10 != b11) {
                        // Bytes compare as signed values, so -1 sorts before 1, and a byte written
                        // as 0x80 to 0xFF sorts before 0x00 to 0x7F. The difference of two bytes
                        // stays within -255 to 255, so it cannot overflow.
                        return b10 - b11;
                    }
                }
                return 0;
            case 7:
                return ANRHandler.a((InstrumentData) v, (InstrumentData) v1);
            case 8:
                return ((CrashHandler.Companion) null).b((InstrumentData) v, (InstrumentData) v1);
            case 9:
                return ErrorReportHandler.c((ErrorReportData) v, (ErrorReportData) v1);
            case 10:
                // Double.compareTo puts -0.0 before 0.0 and NaN after every other value, treating
                // NaN as equal to itself.
                return ((Double) v).compareTo((Double) v1);
            case 11:
                return CrashlyticsReportPersistence.f((File) v, (File) v1);
            case 12:
                return CrashlyticsReportPersistence.e((File) v, (File) v1);
            case 13:
                return Document.a((Document) v, (Document) v1);
            case 14:
                return ((DocumentKey) v).compareTo((DocumentKey) v1);
            case 15:
                return FieldIndex.a((FieldIndex) v, (FieldIndex) v1);
            case 16:
                return FieldIndex.IndexOffset.a((MutableDocument) v, (MutableDocument) v1);
            case 17:
                return TargetIndexMatcher.a((FieldFilter) v, (FieldFilter) v1);
            case 18:
                return AsyncQueue.a((AsyncQueue.DelayedTask) v, (AsyncQueue.DelayedTask) v1);
            case 19:
                Comparable comparable = (Comparable) v;
                Comparable comparable2 = (Comparable) v1;
                return Util.a(comparable, comparable2);
            case 20:
                // Natural ordering of the first argument's class.
                return ((Comparable) v).compareTo((Comparable) v1);
            case 21:
                return InAppMessageStreamManager.u((CampaignContent) v, (CampaignContent) v1);
            case 22:
                BusStop s3 = (BusStop) v;
                BusStop s4 = (BusStop) v1;
                // Stop ids compare as text ignoring case, so "10" sorts before "9".
                return s3.getStop().compareToIgnoreCase(s4.getStop());
            case 23:
                BusStop s5 = (BusStop) v;
                BusStop s6 = (BusStop) v1;
                // Higher stop_seq comes first, so 12 sorts before 3.
                return Integer.compare(s6.stop_seq, s5.stop_seq);
            case 24:
                BusRoute b12 = (BusRoute) v;
                BusRoute b13 = (BusRoute) v1;
                // Service types compare as text ignoring case.
                return b12.getService_type().compareToIgnoreCase(b13.getService_type());
            default:
                BusRoute b14 = (BusRoute) v;
                BusRoute b15 = (BusRoute) v1;
                return b14.getRoute().compareToIgnoreCase(b15.getRoute());
        }
    }
}
