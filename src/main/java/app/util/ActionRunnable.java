/*
 * Runs one of many deferred actions, chosen by the integer kind given at construction, on a single
 * target object cast to the type that kind expects. The branches recreate an activity, using a
 * reflective relaunch path on older Android versions. Others cancel a pending task, detach a view
 * from its parent, advance each registered animation by one frame and schedule the next, and emit
 * pause and stop lifecycle events. The rest hand the target to a static method of a named class or
 * call one method on it. A target of the wrong type fails with ClassCastException only when run()
 * executes.
 */
package app.util;

import app.anim.TargetHolder;
import app.collection.SimpleMap;
import app.compat.TaskHandle;
import app.credentials.CredentialRequestController;
import app.errors.SelectorLaunchError;
import app.filter2.FrameDispatcher;
import app.filter2.TaskState;
import app.view.DetachableView;
import app.work.DeferredAction;
import app.work.DeferredTask;
import app.work.PendingTask;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.K_2;
import androidx.lifecycle.L_2;

import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.FlushReason;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests;
import com.facebook.appevents.codeless.CodelessMatcher;
import com.facebook.appevents.suggestedevents.ViewObserver;
import com.facebook.bolts.CancellationTokenSource;
import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.facebook.internal.FacebookWebFallbackDialog;
import com.facebook.internal.FetchedAppGateKeepersManager;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.FileLruCache;
import com.facebook.login.DeviceAuthDialog;
import com.facebook.login.widget.ToolTipPopup;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.firebase.appcheck.internal.DefaultTokenRefresher;
import com.google.firebase.firestore.ListenerRegistration;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ActionRunnable implements Runnable {
    /**
     * Values 0 to 28 select a case; any other value, including a negative one, takes the default
     * branch, which removes a listener registration.
     */
    public final int kind;
    public final Object target;

    public ActionRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (kind) {
            case 0: {
                Activity activity = (Activity) obj;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    // From API 28, a plain recreate is used with no reflection.
                    int i = Build.VERSION.SDK_INT;
                    if (i >= 28) {
                        activity.recreate();
                        return;
                    }
                    int i2 = 0;
                    // On API 26 and 27, the reflective path needs the relaunch method; if it was
                    // not found, control drops to the plain recreate at the end of this block.
                    if (i == 26 || i == 27) {
                        i2 = 1;
                    }
                    Method method = RecreateHelper.requestRelaunchMethod;
                    if (i2 == 0 || method != null) {
                        // Without either stop method, the reflective path is skipped and a plain
                        // recreate follows.
                        if (RecreateHelper.performStopWithReasonMethod != null || RecreateHelper.performStopMethod != null) {
                            try {
                                // The token and main-thread objects are read reflectively from the
                                // activity; if either is null or the read throws, the plain
                                // recreate below runs instead.
                                Object obj2 = RecreateHelper.tokenField.get(activity);
                                if (obj2 != null) {
                                    Object obj3 = RecreateHelper.mainThreadField.get(activity);
                                    if (obj3 != null) {
                                        Application application = activity.getApplication();
                                        RecreateLifecycleCallbacks callbacks = new RecreateLifecycleCallbacks(activity);
                                        // The callbacks are registered, and the first step is
                                        // posted to the main handler, before the relaunch is
                                        // requested, so both come ahead of it.
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        Handler handler = RecreateHelper.mainHandler;
                                        try {
                                            handler.post(new RecreateStep(0, callbacks, obj2));
                                            int i3 = 0;
                                            if (i == 26 || i == 27) {
                                                i3 = 1;
                                            }
                                            try {
                                                if (i3 != 0) {
                                                    // API 26 and 27 request the relaunch through the
                                                    // reflected method with the token; below API 26 this
                                                    // path calls recreate() while the callbacks are
                                                    // registered.
                                                    method.invoke(obj3, obj2, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                                } else {
                                                    activity.recreate();
                                                }
                                                return;
                                            } finally {
                                                // The finally block posts the second step even when
                                                // the call throws; the exception is then caught
                                                // below and control reaches the plain recreate, so a
                                                // failure still ends in a recreate.
                                                handler.post(new RecreateStep(1, application, callbacks, false));
                                            }
                                        } catch (Throwable th) {
                                            // fall back to a plain recreate below
                                        }
                                    }
                                }
                            } catch (Throwable th2) {
                                // fall back to a plain recreate below
                            }
                        }
                        // Reached when the token or main-thread object is null or any reflective
                        // step threw.
                        activity.recreate();
                        return;
                    }
                    activity.recreate();
                    return;
                }
                return;
            }
            case 1: {
                PendingTask pendingTask = (PendingTask) obj;
                TaskHandle taskHandle = pendingTask.handle;
                if (taskHandle != null) {
                    TaskState taskState = (TaskState) taskHandle.state;
                    // The handle is cancelled only while its state is neither finished nor
                    // cancelled; current is cleared in every case, including when there is no
                    // handle.
                    if (!taskState.finished && !taskState.cancelled) {
                        taskHandle.cancel();
                    }
                }
                pendingTask.current = null;
                return;
            }
            case 2:
                ((DeferredAction) obj).perform();
                return;
            case 3:
                ((DeferredTask) obj).perform();
                return;
            case 4: {
                View view = ((DetachableView) obj).view;
                ViewParent parent = view.getParent();
                // A view with no parent, or whose parent is not a ViewGroup, is left as is.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    return;
                }
                return;
            }
            case 5:
                ViewObserver.a((ViewObserver) obj);
                return;
            // Reports error code 4 with a message to the controller's callback instead of
            // throwing.
            case 6:
                ((CredentialRequestController) obj).getCallback().onError(new SelectorLaunchError(4, "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));
                return;
            case 7:
                ((K_2) obj).invalidateMenu();
                return;
            case 8: {
                androidx.activity.l_2 pending = (androidx.activity.l_2) obj;
                // The stored runnable runs once and is then cleared, so running this action again
                // does nothing until another runnable is stored.
                Runnable runnable = pending.b;
                if (runnable != null) {
                    runnable.run();
                    pending.b = null;
                    return;
                }
                return;
            }
            case 9:
                androidx.activity.n_2.a((androidx.activity.n_2) obj);
                return;
            case 10: {
                // One frame step: the frame time read here is stamped on each animation, while a
                // second clock read below decides which start delays have expired.
                FrameDispatcher frameDispatcher = ((androidx.dynamicanimation.animation.c_2) obj).c;
                frameDispatcher.getClass();
                long uptimeMillis = SystemClock.uptimeMillis();
                androidx.dynamicanimation.animation.c_2 animationHandler = (androidx.dynamicanimation.animation.c_2) frameDispatcher.owner;
                animationHandler.getClass();
                long uptimeMillis2 = SystemClock.uptimeMillis();
                int i4 = 0;
                while (true) {
                    // The list size is re-read on every pass; null entries are skipped here and
                    // removed only after the loop.
                    ArrayList arrayList = animationHandler.b;
                    if (i4 < arrayList.size()) {
                        androidx.dynamicanimation.animation.g_2 animation = (androidx.dynamicanimation.animation.g_2) arrayList.get(i4);
                        if (animation != null) {
                            SimpleMap delays = animationHandler.a;
                            // An animation with a delay entry is skipped each frame until that
                            // time is earlier than now; then the entry is removed and the
                            // animation steps normally.
                            Long l = (Long) delays.get(animation);
                            boolean z = false;
                            if (l != null) {
                                long longValue = l.longValue();
                                if (longValue < uptimeMillis2) {
                                    delays.remove(animation);
                                } else {
                                    // still delayed: skip this animation for the current frame
                                    i4++;
                                    continue;
                                }
                            }
                            long j = animation.h;
                            // A zero timestamp marks the first frame: it only records the frame
                            // time and passes the current b to e, with no step computed.
                            if (j == 0) {
                                animation.h = uptimeMillis;
                                animation.e(animation.b);
                            } else {
                                animation.h = uptimeMillis;
                                float f = androidx.dynamicanimation.animation.g_2.c().g;
                                // Elapsed time is divided by the duration scale: 32 ms since the
                                // last frame with scale 2 gives a 16 ms step, and a zero scale
                                // gives 2147483647 ms.
                                long j2 = f == 0.0f ? 2147483647L : (long) ((uptimeMillis - j) / f);
                                androidx.dynamicanimation.animation.j spring = (androidx.dynamicanimation.animation.j) animation;
                                // With the v flag set, b jumps straight to the force's i, a is
                                // zeroed, and the animation is marked done; a pending u, meaning
                                // any value other than Float.MAX_VALUE, is first copied into i.
                                if (spring.v) {
                                    float f2 = spring.u;
                                    if (f2 != Float.MAX_VALUE) {
                                        androidx.dynamicanimation.animation.k_2 force = spring.t;
                                        force.i = f2;
                                        spring.u = Float.MAX_VALUE;
                                    }
                                    spring.b = (float) spring.t.i;
                                    spring.a = 0.0f;
                                    spring.v = false;
                                    z = true;
                                } else {
                                    // A pending u splits the step into halves: the first half runs
                                    // against the old i, then u becomes i for the second half, so
                                    // a 16 ms step becomes two calls of 8 ms.
                                    if (spring.u != Float.MAX_VALUE) {
                                        androidx.dynamicanimation.animation.k_2 force2 = spring.t;
                                        androidx.dynamicanimation.animation.e_2 midState = force2.c(spring.b, spring.a, j2 / 2);
                                        androidx.dynamicanimation.animation.k_2 force3 = spring.t;
                                        force3.i = spring.u;
                                        spring.u = Float.MAX_VALUE;
                                        androidx.dynamicanimation.animation.e_2 endState = force3.c(midState.a, midState.b, j2 / 2);
                                        spring.b = endState.a;
                                        spring.a = endState.b;
                                    } else {
                                        androidx.dynamicanimation.animation.e_2 state = spring.t.c(spring.b, spring.a, j2);
                                        spring.b = state.a;
                                        spring.a = state.b;
                                    }
                                    // b is clamped to at least g and at most Float.MAX_VALUE
                                    // before the settle check.
                                    float max = Math.max(spring.b, spring.g);
                                    spring.b = max;
                                    float min = Math.min(max, Float.MAX_VALUE);
                                    spring.b = min;
                                    float f3 = spring.a;
                                    androidx.dynamicanimation.animation.k_2 force4 = spring.t;
                                    force4.getClass();
                                    // When the absolute value of a is below the force's e and b is
                                    // within d of i, b snaps to i, a becomes 0, and the animation
                                    // is marked done.
                                    if (Math.abs(f3) < force4.e && Math.abs(min - (float) force4.i) < force4.d) {
                                        spring.b = (float) spring.t.i;
                                        spring.a = 0.0f;
                                        z = true;
                                    }
                                }
                                // The result is clamped again and passed to e, and an animation
                                // marked done then gets b(false).
                                float min2 = Math.min(animation.b, Float.MAX_VALUE);
                                animation.b = min2;
                                float max2 = Math.max(min2, animation.g);
                                animation.b = max2;
                                animation.e(max2);
                                if (z) {
                                    animation.b(false);
                                }
                            }
                        }
                        i4++;
                    } else {
                        // Cleanup runs only when flag f is set; walking backwards lets removals
                        // happen without shifting indexes not yet visited.
                        if (animationHandler.f) {
                            for (int size = arrayList.size() - 1; size >= 0; size--) {
                                if (arrayList.get(size) == null) {
                                    arrayList.remove(size);
                                }
                            }
                            // On API 33 and up, an emptied list also unregisters the
                            // duration-scale listener held in h and clears the holder.
                            if (arrayList.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                                TargetHolder scaleHolder = animationHandler.h;
                                ValueAnimator.unregisterDurationScaleChangeListener((androidx.dynamicanimation.animation.a_2) scaleHolder.target);
                                scaleHolder.target = null;
                            }
                            animationHandler.f = false;
                        }
                        // Another frame callback is posted only while animations remain, so the
                        // loop stops once the list is empty.
                        if (arrayList.size() > 0) {
                            TargetHolder frameHolder = animationHandler.e;
                            frameHolder.getClass();
                            androidx.dynamicanimation.animation.b_2 frameCallback = new androidx.dynamicanimation.animation.b_2(animationHandler.d);
                            ((Choreographer) frameHolder.target).postFrameCallback(frameCallback);
                            return;
                        }
                        return;
                    }
                }
            }
            case 11: {
                L_2 owner = (L_2) obj;
                // A zero b sets c and emits ON_PAUSE; ON_STOP additionally needs a at zero and c
                // set, and then sets d.
                if (owner.b == 0) {
                    owner.c = true;
                    owner.f.e(androidx.lifecycle.o_2.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    owner.f.e(androidx.lifecycle.o_2.ON_STOP);
                    owner.d = true;
                    return;
                }
                return;
            }
            case 12:
                // Cases 12 to 26 and 28 only pass the target to a static method of the named
                // class, so their behaviour lies entirely in that method.
                AppEventQueue.b((FlushReason) obj);
                return;
            case 13:
                UserDataStore.a((Bundle) obj);
                return;
            case 14:
                AppEventsConversionsAPITransformerWebRequests.a((GraphRequest) obj);
                return;
            case 15:
                CodelessMatcher.a((CodelessMatcher) obj);
                return;
            case 16:
                CancellationTokenSource.a((CancellationTokenSource) obj);
                return;
            case 17:
                Task.Companion.f((TaskCompletionSource) obj);
                return;
            case 18:
                FacebookWebFallbackDialog.d((FacebookWebFallbackDialog) obj);
                return;
            case 19:
                FetchedAppGateKeepersManager.b((FetchedAppGateKeepersManager.Callback) obj);
                return;
            case 20:
                FetchedAppSettingsManager.b((FetchedAppSettingsManager.FetchedAppSettingsCallback) obj);
                return;
            case 21:
                FileLruCache.a((File[]) obj);
                return;
            case 22:
                FileLruCache.b((FileLruCache) obj);
                return;
            case 23:
                DeviceAuthDialog.k((DeviceAuthDialog) obj);
                return;
            case 24:
                ToolTipPopup.a((ToolTipPopup) obj);
                return;
            case 25:
                MaterialButton.b((MaterialButton) obj);
                return;
            case 26:
                CarouselLayoutManager.d((CarouselLayoutManager) obj);
                return;
            case 27:
                ((MaterialBackOrchestrator) obj).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 28:
                DefaultTokenRefresher.b((DefaultTokenRefresher) obj);
                return;
            // Every kind not matched above ends here and removes the Firestore listener
            // registration.
            default:
                ((ListenerRegistration) obj).remove();
                return;
        }
    }
}
