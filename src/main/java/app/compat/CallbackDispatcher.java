/*
 * Gathers many unrelated single-method callbacks behind one class, where the int kind fixed in the
 * constructor picks the behaviour for the methods that switch on it. The methods that never read
 * kind behave the same for every instance. Three jobs do real work: an empty-container factory, a
 * check for whether a bitmap decode workaround is needed, and lists of gRPC provider classes for
 * the load-balancer, channel and name-resolver registries. The rest forward their arguments
 * straight to Facebook SDK, Firebase Crashlytics or in-app messaging helpers.
 */
package app.compat;

import grpc.ChannelProviderRegistry;
import grpc.LoadBalancerRegistry;
import grpc.NameResolverRegistry;

import grpcinternal.DnsNameResolverProvider;
import grpcinternal.PickFirstLoadBalancerProvider;

import grpcokhttp.OkHttpChannelProvider;

import grpcutil.RoundRobinLoadBalancerProvider;

import json.LinkedTreeMap;
import json.ObjectConstructor;

import provider.ValueProvider;

import supplier.ListSupplier;

import transform.Transformer;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.InstrumentManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public final class CallbackDispatcher implements ValueProvider, OnFailureListener, ListSupplier, Transformer, ObjectConstructor, FeatureManager.Callback, androidx.core.view.u_2, androidx.transition.x_2, FacebookSdk.GraphRequestCreator {
    /**
     * Read by the transition, construct, get and onCompleted methods; it cannot change after
     * construction, so each instance keeps one behaviour for its whole life.
     */
    public final int kind;

    public CallbackDispatcher(int i) { this.kind = i; }

    @Override
    public void a(androidx.transition.w_2 listener, androidx.transition.y_2 transition, boolean z) {
        // Kinds 22 to 25 map to start, end, cancel and pause; every other value, including 26,
        // resumes. Only start and end receive the boolean flag.
        switch (kind) {
            case 22:
                listener.onTransitionStart(transition, z);
                return;
            case 23:
                listener.onTransitionEnd(transition, z);
                return;
            case 24:
                listener.onTransitionCancel(transition);
                return;
            case 25:
                listener.onTransitionPause(transition);
                return;
            default:
                listener.onTransitionResume(transition);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Same for every kind; the argument must be a byte array, or the cast throws
        // ClassCastException before the helper runs.
        return TransportClientModule.b((byte[]) obj);
    }

    @Override
    public GraphRequest createPostRequest(AccessToken accessToken, String str, JSONObject jSONObject, GraphRequest.Callback callback) {
        // Ignores kind and passes all four arguments unchanged to the SDK helper, returning
        // whatever request it builds.
        return FacebookSdk.b(accessToken, str, jSONObject, callback);
    }

    @Override
    public Object construct() {
        // Each call returns a fresh empty container: 7 list, 8 concurrent hash map, 9 concurrent
        // sorted map, 10 insertion-ordered set, 11 sorted set, 12 deque, 13 a LinkedTreeMap built
        // with true, 14 insertion-ordered map, and any other value a TreeMap. Because the object
        // is new each time, callers can fill it without sharing state.
        switch (kind) {
            case 7:
                return new ArrayList();
            case 8:
                return new ConcurrentHashMap();
            case 9:
                return new ConcurrentSkipListMap();
            case 10:
                return new LinkedHashSet();
            case 11:
                return new TreeSet();
            case 12:
                return new ArrayDeque();
            case 13:
                return new LinkedTreeMap(true);
            case 14:
                return new LinkedHashMap();
            default:
                return new TreeMap();
        }
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 0: {
                // Kind 0: the answer is false on every API level except 34, where a probe runs on
                // each call.
                boolean needsWorkaround = false;
                if (Build.VERSION.SDK_INT == 34) {
                    // A 1x1 ALPHA_8 bitmap is copied to HARDWARE config; a null copy means the
                    // copy failed, and that alone sets the flag to true.
                    Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                    Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.HARDWARE, false);
                    // The source is recycled right after copying and the copy, if any, after
                    // logging, so the probe leaves no bitmap behind.
                    bitmap.recycle();
                    needsWorkaround = bitmapCopy == null;
                    // Priority 2 is Log.VERBOSE, so the result is only written when verbose
                    // logging is enabled for that tag.
                    if (Log.isLoggable("GainmapWorkaroundCalc", 2)) {
                        Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=" + needsWorkaround);
                    }
                    if (bitmapCopy != null) {
                        bitmapCopy.recycle();
                    }
                }
                return needsWorkaround;
            }
            case 2: {
                // Kind 2: candidate load-balancer provider classes in fixed order, pick-first
                // before round-robin.
                Logger logger = LoadBalancerRegistry.logger;
                ArrayList arrayList = new ArrayList();
                try {
                    // never runs; lets the catch clause compile
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // reading a static field loads the provider class
                    boolean enabled = PickFirstLoadBalancerProvider.enabled;
                    arrayList.add(PickFirstLoadBalancerProvider.class);
                } catch (ClassNotFoundException e) {
                    logger.log(Level.WARNING, "Unable to find pick-first LoadBalancer", e);
                }
                // Each provider sits in its own try, so a missing round-robin class still leaves
                // pick-first in the list; a missing pick-first is logged at WARNING, a missing
                // round-robin only at FINE.
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    int priority = RoundRobinLoadBalancerProvider.priority;
                    arrayList.add(RoundRobinLoadBalancerProvider.class);
                } catch (ClassNotFoundException e) {
                    logger.log(Level.FINE, "Unable to find round-robin LoadBalancer", e);
                }
                // Wrapped read-only; if no class is found the result is an empty list, not null.
                return Collections.unmodifiableList(arrayList);
            }
            case 3: {
                // Kind 3: channel provider classes, OkHttp first, then two Netty variants.
                Logger logger = ChannelProviderRegistry.logger;
                ArrayList arrayList = new ArrayList();
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    arrayList.add(OkHttpChannelProvider.class);
                } catch (ClassNotFoundException e) {
                    logger.log(Level.FINE, "Unable to find OkHttpChannelProvider", e);
                }
                try {
                    // The Netty providers are looked up by name at run time, so when they are
                    // absent Class.forName throws and the list just ends up shorter, for example
                    // holding only OkHttp.
                    arrayList.add(Class.forName("io.grpc.netty.NettyChannelProvider"));
                } catch (ClassNotFoundException e) {
                    logger.log(Level.FINE, "Unable to find NettyChannelProvider", e);
                }
                try {
                    arrayList.add(Class.forName("io.grpc.netty.UdsNettyChannelProvider"));
                } catch (ClassNotFoundException e) {
                    logger.log(Level.FINE, "Unable to find UdsNettyChannelProvider", e);
                }
                return Collections.unmodifiableList(arrayList);
            }
            default: {
                // Kind 1 and every value other than 0, 2 and 3 land here: name resolver providers,
                // DNS first, then the intent-based resolver looked up by name.
                Logger logger = NameResolverRegistry.logger;
                ArrayList arrayList = new ArrayList();
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    boolean enabled = DnsNameResolverProvider.enabled;
                    arrayList.add(DnsNameResolverProvider.class);
                } catch (ClassNotFoundException e) {
                    logger.log(Level.FINE, "Unable to find DNS NameResolver", e);
                }
                try {
                    arrayList.add(Class.forName("io.grpc.binder.internal.IntentNameResolverProvider"));
                } catch (ClassNotFoundException e) {
                    logger.log(Level.FINE, "Unable to find IntentNameResolverProvider", e);
                }
                return Collections.unmodifiableList(arrayList);
            }
        }
    }

    @Override
    public void onCompleted(boolean z) {
        // 16, 17 and 18 go to three different InstrumentManager helpers, 28 to one FacebookSdk
        // helper and every other kind to another; the completion flag is forwarded as is.
        switch (kind) {
            case 16:
                InstrumentManager.b(z);
                return;
            case 17:
                InstrumentManager.a(z);
                return;
            case 18:
                InstrumentManager.c(z);
                return;
            case 28:
                FacebookSdk.g(z);
                return;
            default:
                FacebookSdk.f(z);
                return;
        }
    }

    @Override
    public void onFailure(Exception exc) {
        // Ignores kind: any failure is recorded with Crashlytics as a non-fatal exception and
        // nothing else happens.
        FirebaseCrashlytics.getInstance().recordException(exc);
    }

    @Override
    public androidx.core.view.f_2 onReceiveContent(androidx.core.view.f_2 payload) {
        // Hands back the same payload object for every kind without touching it.
        return payload;
    }
}
