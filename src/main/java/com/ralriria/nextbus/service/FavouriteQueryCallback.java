/*
 * Collects two separately loaded lists into shared fields of FirebaseDataService and, once both
 * have arrived, signs in anonymously and hands them to an EtaRequestCallback. Mode 0 stores the
 * delivered list as routeList, and any other mode stores it as stopList. Each delivery increments
 * the shared pendingLoads counter, and the delivery that brings it to 2 or more reads the other
 * list back from the service and starts the sign-in. The two loads may finish in either order,
 * because each one reads its partner list from the service.
 */
package com.ralriria.nextbus.service;

import app.callback.StopListCallback;
import app.util2.AppUtils;
import com.google.firebase.inappmessaging.internal.l_2;
import androidx.appcompat.app.AppCompatActivity;
import java.util.AbstractList;
import java.util.ArrayList;

public final class FavouriteQueryCallback implements StopListCallback {
    public final l_2 listener;
    /**
     * 0 marks this instance as the route-list receiver; any other value marks it as the stop-list
     * receiver.
     */
    public final int mode;
    public final AppCompatActivity executor;
    public final FirebaseDataService repository;
    public final String uid;


    public FavouriteQueryCallback(FirebaseDataService firebaseDataService, AppCompatActivity executor, String str, l_2 actionWrapper, int i) {
        this.mode = i;
        this.repository = firebaseDataService;
        this.executor = executor;
        this.uid = str;
        this.listener = actionWrapper;
    }

    @Override // app.callback.StopListCallback
    public void onStopsLoaded(ArrayList arrayList) {
        switch (this.mode) {
            case 0:
                FirebaseDataService firebaseDataService = this.repository;
                firebaseDataService.routeList = arrayList;
                // Example: starting from 0, if routes arrive first the count becomes 1 and nothing
                // else happens; the stop delivery then makes it 2 and starts the sign-in with both
                // lists.
                int i = firebaseDataService.pendingLoads + 1;
                firebaseDataService.pendingLoads = i;
                if (i >= 2) {
                    // Both lists are loaded: sign in and hand them over
                    ArrayList stops = firebaseDataService.stopList;
                    AbstractList routeNumbers = AppUtils.routeNumbers;
                    firebaseDataService.deleteAccount(null, null);
                    firebaseDataService.auth.signInAnonymously()
                            .addOnCompleteListener(this.executor, new EtaRequestCallback(firebaseDataService, this.executor, this.uid, arrayList, stops, routeNumbers, this.listener))
                            .addOnFailureListener(new l_2(this.listener, 15));
                    return;
                }
                return;
            default:
                FirebaseDataService firebaseDataService2 = this.repository;
                firebaseDataService2.stopList = arrayList;
                int i2 = firebaseDataService2.pendingLoads + 1;
                firebaseDataService2.pendingLoads = i2;
                if (i2 >= 2) {
                    ArrayList routes = firebaseDataService2.routeList;
                    AbstractList routeNumbers2 = AppUtils.routeNumbers;
                    firebaseDataService2.deleteAccount(null, null);
                    firebaseDataService2.auth.signInAnonymously()
                            .addOnCompleteListener(this.executor, new EtaRequestCallback(firebaseDataService2, this.executor, this.uid, routes, arrayList, routeNumbers2, this.listener))
                            .addOnFailureListener(new l_2(this.listener, 15));
                    return;
                }
                return;
        }
    }
}
