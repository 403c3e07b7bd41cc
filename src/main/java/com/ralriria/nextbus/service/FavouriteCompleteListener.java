/*
 * Forwards a successful task completion to FirebaseDataService.onSignedIn, using the activity,
 * refresh flag and l_2 listener captured at construction; a failed task is ignored.
 */
package com.ralriria.nextbus.service;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.inappmessaging.internal.l_2;
import androidx.appcompat.app.AppCompatActivity;

public final class FavouriteCompleteListener implements OnCompleteListener {
    public final l_2 listener;
    public final boolean refresh;
    public final AppCompatActivity executor;
    public final FirebaseDataService service;


    public FavouriteCompleteListener(FirebaseDataService firebaseDataService, AppCompatActivity executor, boolean z, l_2 actionWrapper) {
        this.service = firebaseDataService;
        this.executor = executor;
        this.refresh = z;
        this.listener = actionWrapper;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        FirebaseDataService firebaseDataService = this.service;
        if (task.isSuccessful()) {
            // The second argument is always null here, and the other three are fixed in the
            // constructor, so one instance repeats the same call each time it completes.
            firebaseDataService.onSignedIn(this.executor, null, this.refresh, this.listener);
        }
    }
}
