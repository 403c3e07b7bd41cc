/*
 * Holds either a list of launch intents bound to a context, used to start an activity together
 * with its declared parent chain, or a string bound to a TextSplitter whose iteration yields the
 * split pieces. The constructor used sets kind to 0 or 1. addParentStack and startActivities2 cast
 * value and owner the way kind 0 stores them, so they apply only to that kind. toString gives a
 * bracketed, comma-joined list only for kind 1.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import app.filter2.ListJoiner;
import app.text.CharFilter;
import app.text.SplitIterator;
import app.text.TextSplitter;

import nextbus.parse.NativeAdLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStack implements Iterable {
    public final int kind;
    public final Serializable value;
    public final Object owner;

    public TaskStack(Context context) {
        this.kind = 0;
        this.value = new ArrayList();
        this.owner = context;
    }

    public final void addParentStack(ComponentName componentName) {
        Context context = (Context) this.owner;
        ArrayList arrayList = (ArrayList) this.value;
        int size = arrayList.size();
        try {
            Intent intent = NavHelper.getParentActivityIntent(context, componentName);
            while (intent != null) {
                // Each parent is inserted at the same index, so the farthest ancestor ends up
                // first: with [A] and parents P1 then P2, the list becomes [A, P2, P1], and the
                // given component itself is not added.
                arrayList.add(size, intent);
                intent = NavHelper.getParentActivityIntent(context, intent.getComponent());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            // A parent name that cannot be resolved is logged and rethrown unchecked, leaving any
            // parents already inserted in the list.
            throw new IllegalArgumentException(e);
        }
    }

    public final void startActivities2() {
        ArrayList arrayList = (ArrayList) this.value;
        if (!arrayList.isEmpty()) {
            Intent[] intentArr = (Intent[]) arrayList.toArray(new Intent[0]);
            // Only the first intent gets the extra flags, and it gets them on a copy, so the
            // stored list is unchanged.
            intentArr[0] = new Intent(intentArr[0]).addFlags(268484608);
            ((Context) this.owner).startActivities(intentArr, null);
            return;
        }
        throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return ((ArrayList) this.value).iterator();
            default:
                TextSplitter splitter = (TextSplitter) this.owner;
                String str = (String) this.value;
                NativeAdLoader nativeAdLoader = splitter.strategy;
                return new SplitIterator(splitter, str, (CharFilter) nativeAdLoader.holder);
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        switch (kind) {
            case 1:
                ListJoiner joiner = new ListJoiner(", ");
                StringBuilder sb = new StringBuilder();
                sb.append('[');
                joiner.appendTo(sb, iterator());
                sb.append(']');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public TaskStack(TextSplitter splitter, String str) {
        this.kind = 1;
        this.value = str;
        this.owner = splitter;
    }
}
