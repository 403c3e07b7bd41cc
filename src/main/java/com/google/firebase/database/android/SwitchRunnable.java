/*
 * Packs one of many deferred actions into a single Runnable. The opcode chosen at construction
 * picks the branch that run executes, and target and argument are cast to the types that branch
 * needs. Some branches pass the pair to static helpers on Firebase and app classes. Others act
 * directly: delivering loaded routes and stops, running a serialized task, finishing a scheduled
 * job, and handling Google credential results on the main and splash screens. The fields are
 * final, so an instance always performs the same action on the same objects, and a payload of the
 * wrong type fails with ClassCastException when run.
 */
package com.google.firebase.database.android;

import app.auth.TypedWrapper;

import app.filter.HomeListCallback;

import app.flow.ConfigUpdateChannel;

import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.firestore.auth.User;
import com.google.firebase.firestore.core.ActivityScope;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.internal.InternalTokenResult;
import com.google.firebase.perf.config.DeviceCacheManager;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.v1.TraceMetric;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.RemoteConfigKt$configUpdates$1$registration$1;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.SplashActivity;

import app.util2.AppUtils;

import app.callback.EtaCallback;

import app.ui.listener.MainLoginListener;

import app.executor.TaskSerializer;

import java.util.ArrayList;
import java.util.List;

public final class SwitchRunnable implements Runnable {
    /**
     * Selects the branch in run; values 0 to 17 each have their own branch, and every other value
     * takes the default branch.
     */
    public final int opcode;
    /**
     * Receiver of the action, whose expected type depends on opcode; for opcode 16 and the default
     * branch it is a TypedWrapper whose target field holds the activity.
     */
    public final Object target;
    /**
     * Payload for the action, such as a token result, Runnable, list, id token or exception; its
     * type depends on opcode, and only branches 10 and 14 check it for null.
     */
    public final Object argument;

    public SwitchRunnable(int opcode, Object target, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Any opcode other than 0 to 17 falls through to the default branch, which casts target to
        // TypedWrapper and argument to GetCredentialException.
        switch (this.opcode) {
            case 0:
                AndroidAppCheckTokenProvider.f((TokenProvider.TokenChangeListener) this.target, (AppCheckTokenResult) this.argument);
                break;
            case 1:
                AndroidAuthTokenProvider.c((TokenProvider.TokenChangeListener) this.target, (InternalTokenResult) this.argument);
                break;
            case 2:
                ActivityScope.a((FragmentActivity) this.target, (Runnable) this.argument);
                break;
            case 3:
                ActivityScope.b((Activity) this.target, (Runnable) this.argument);
                break;
            case 4:
                FirestoreClient.o((FirestoreClient) this.target, (TaskCompletionSource) this.argument);
                break;
            case 5:
                FirestoreClient.v((FirestoreClient) this.target, (User) this.argument);
                break;
            case 6:
                // Unlike the neighbouring cases, this helper takes the list first and the client
                // second.
                FirestoreClient.s((List) this.argument, (FirestoreClient) this.target);
                break;
            case 7:
                DeviceCacheManager.a((DeviceCacheManager) this.target, (Context) this.argument);
                break;
            case 8:
                AppStartTrace.b((AppStartTrace) this.target, (TraceMetric.Builder) this.argument);
                break;
            case 9:
                RemoteConfigKt$configUpdates$1$registration$1.a((ConfigUpdateChannel) this.target, (ConfigUpdate) this.argument);
                break;
            case 10:
                HomeListCallback callback = (HomeListCallback) this.target;
                // Routes and stops are checked separately, so either can be delivered without the
                // other. The route lists in routeList are handed on in one onItemsLoaded call, as
                // one of the loads the Home tab counts.
                if (callback != null && AppUtils.routeList != null) {
                    ArrayList routes = new ArrayList();
                    // Flattens the nested lists into one list, so a routeList of [[a, b], [c]]
                    // yields [a, b, c].
                    for(List route : (List<List>) AppUtils.routeList){
                        routes.addAll(route);
                    }
                    callback.onItemsLoaded(routes);
                }

                // The stop check runs whether or not routes were delivered, and a null argument
                // simply skips it.
                EtaCallback etaCallback = (EtaCallback) this.argument;
                if (etaCallback != null && AppUtils.stopList != null){
                    etaCallback.onStopsLoaded(AppUtils.stopList);
                }
                break;
            case 11:
                ArrayList adapter = (ArrayList) this.argument;
                ((HomeListCallback) this.target).onItemsLoaded(adapter);
                break;
            case 12:
                // Run the task, then always move on to the next queued one
                Runnable runnable = (Runnable) this.argument;
                TaskSerializer lock = (TaskSerializer) this.target;
                try {
                    // If the task throws, the finally block still schedules the next task, and the
                    // exception then propagates out of run.
                    runnable.run();
                } finally {
                    lock.scheduleNext();
                }
                break;
            case 13:
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.argument, false);
                break;
            case 14:
                MainActivity mainActivity2 = (MainActivity) this.target;
                String idToken = (String) this.argument;
                if (idToken != null) {
                    // Only the id token is supplied, and the access token argument is null.
                    AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
                    // The static linkAccount flag decides whether the credential is linked to
                    // the current account or used for a new sign-in.
                    if (MainActivity.linkAccount) {
                        AppUtils.languageListener.linkCredential(mainActivity2, credential, new MainLoginListener(mainActivity2));
                    } else {
                        // This call receives the raw idToken string, not the credential built
                        // above.
                        AppUtils.languageListener.signInWithGoogle(mainActivity2, idToken, new MainLoginListener(mainActivity2));
                    }
                } else {
                    // A null token ends the flow with a short toast and no sign-in attempt.
                    Toast.makeText(mainActivity2, "無法取得 Google ID Token", Toast.LENGTH_SHORT).show();
                }
                break;
            case 15:
                MainActivity mainActivity = (MainActivity) this.target;
                Exception exception = (Exception) this.argument;
                // The exception is reported to Crashlytics before the user sees a short error
                // toast.
                FirebaseCrashlytics.getInstance().recordException(exception);
                Toast.makeText(mainActivity, "解析 Google 憑證發生錯誤", Toast.LENGTH_SHORT).show();
                break;
            case 16:
                MainActivity mainActivity3 = (MainActivity) ((TypedWrapper) this.target).target;
                GetCredentialException e2 = (GetCredentialException) this.argument;
                FirebaseCrashlytics.getInstance().recordException(e2);
                // A missing saved credential does not end the flow: after a short toast, the
                // GoogleSignInClient intent is launched through signInLauncher. Any other failure
                // only shows a long toast with the exception message.
                if (e2 instanceof NoCredentialException) {
                    Toast.makeText(mainActivity3, "切換至相容登入模式...", Toast.LENGTH_SHORT).show();
                    mainActivity3.signInLauncher.launch(mainActivity3.googleSignInClient.getSignInIntent());
                } else {
                    Toast.makeText(mainActivity3, "Google 驗證失敗: " + e2.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            case 17:
                SplashActivity context = (SplashActivity) this.target;
                // Closes the loading dialog before the exception is reported and the error toast
                // is shown.
                context.dismissLoadingDialog();
                Exception e3 = (Exception) this.argument;
                FirebaseCrashlytics.getInstance().recordException(e3);
                Toast.makeText(context, "解析憑證發生錯誤: " + e3.getMessage(), Toast.LENGTH_LONG).show();
                break;
            default:
                // Works like case 16 for the splash screen, except that the fallback to the
                // sign-in intent shows no toast and leaves the loading dialog open. Only the other
                // failures dismiss the dialog and show the message.
                SplashActivity context2 = (SplashActivity) ((TypedWrapper) this.target).target;
                GetCredentialException e4 = (GetCredentialException) this.argument;
                FirebaseCrashlytics.getInstance().recordException(e4);
                if (e4 instanceof NoCredentialException) {
                    context2.signInLauncher.launch(context2.googleSignInClient.getSignInIntent());
                } else {
                    context2.dismissLoadingDialog();
                    Toast.makeText(context2, "Google 登入失敗: " + e4.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
