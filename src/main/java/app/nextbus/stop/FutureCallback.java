/*
 * Adapts callback-style loaders to a CompletableFuture: each callback completes the held future,
 * and failures complete it exceptionally. Null lists become empty lists, so waiting code never
 * receives null. For kinds other than 0, a non-null item list instead starts a second read of
 * monthly_pass/hr_sta, and the future passes to a new instance of kind 2 that receives that read's
 * result.
 */
package app.nextbus.stop;

import app.callback.EtaCallback;
import app.callback.ItemListCallback;
import app.callback.RouteListCallback;
import app.util2.AppUtils;
import data.SnapshotListener;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ralriria.nextbus.service.FirebaseDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class FutureCallback implements EtaCallback, ItemListCallback, RouteListCallback, OnSuccessListener, OnFailureListener {
    public final int kind;
    public final CompletableFuture future;

    public FutureCallback(CompletableFuture completableFuture, int i) {
        kind = i;
        this.future = completableFuture;
    }

    @Override
    public void onItemsLoaded(List list) {
        // Kind 0 completes at once; any other kind either completes with an empty list or defers
        // completion to the database read below.
        switch (this.kind) {
            case 0:
                if (list == null) {
                    list = new ArrayList();
                }
                this.future.complete(list);
                break;
            default:
                CompletableFuture completableFuture = this.future;
                // A non-null list is not itself delivered here; only the follow-up read decides
                // what the future holds.
                if (list == null) {
                    completableFuture.complete(new ArrayList());
                } else {
                    FirebaseDataService firebaseDataService = AppUtils.languageListener;
                    FutureCallback futureCallback = new FutureCallback(completableFuture, 2);
                    firebaseDataService.getClass();
                    ArrayList arrayList = new ArrayList();
                    // the result is delivered to futureCallback once monthly_pass/hr_sta is read
                    firebaseDataService.database.child("monthly_pass").child("hr_sta").addListenerForSingleValueEvent(new SnapshotListener(firebaseDataService, arrayList, futureCallback, 19, false));
                }
                break;
        }
    }

    @Override
    public void onStopsLoaded(List list) {
        // Stop results take the same path as items, so kind affects them in the same way.
        onItemsLoaded(list);
    }

    @Override
    public void onRoutesLoaded(ArrayList arrayList) {
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        this.future.complete(arrayList);
    }

    @Override
    public void onFailure(Exception exc) {
        // Every dependent of the future then sees this exception instead of a value.
        this.future.completeExceptionally(exc);
    }

    @Override
    public void onSuccess(Object obj) {
        this.future.complete(obj);
    }
}
