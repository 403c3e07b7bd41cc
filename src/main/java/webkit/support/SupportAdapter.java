/*
 * Bundles many small, unrelated adapters into one class. Each instance keeps a kind number and a
 * target object, and each interface method casts target to the type it needs and delegates to it.
 * The constructor used decides which methods make sense: kind 10 holds a CollectionItemInfo, kind
 * 18 an unmodifiable entry map, kind 3 the map behind internString, and the Facebook callbacks
 * expect a SplashActivity. Among the instance methods only onSuccess and create switch on kind, so
 * calling any other method on an instance whose non-null target has a different type fails at its
 * cast.
 */
package webkit.support;

import app.auth.AssetFetcherBuilder;
import app.auth.EntriesBuilder;
import app.auth.Loader;
import app.auth.LoaderFactory;
import app.auth.LoaderRegistry;
import app.auth.TypedWrapper;
import app.auth.UriLoader;

import app.filter2.ChipHolder;
import app.filter2.Origin;
import app.filter2.SelectionListener;

import app.util2.AppUtils;

import collect.DummyValue;
import collect.EntryHelpers;
import collect.ImmutableSeq;
import collect.InternPool;
import collect.InternalEntry;
import collect.InternalMap;
import collect.MapBuilder;
import collect.MapSentinel;
import collect.Selection;
import collect.Strength;
import collect.StrongStrength;
import collect.WeakStrength;

import nodes.StateHolder;
import nodes.StateNode;

import android.content.ClipData;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.x_2;
import androidx.appcompat.widget.c0;
import androidx.appcompat.widget.h1_2;
import androidx.core.view.A_2;
import androidx.core.view.c_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import assembly.Component;
import assembly.CompositeComponent;

import boundary.Preconditions;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.service.FirebaseDataService;

import compat.DelegateImpl;

import disposables.DisposableHandle;

import disposal.DisposalHelper;

import app.codec.StrategyEncoder;

import equivalence.EqualsEquivalence;
import equivalence.KeyEquivalence;

import handlers.AsyncHandlers;

import inject.InstanceFactory;

import installer.InstallDiagnostics;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import model.FareStopInfo;

import observers.ResultObserver;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import providers.ValueProvider;

import registry.EncoderEntry;

import relays.ForwardingObserver;

import text.EditTextBinding;

import webmessaging.MessageData;
import webmessaging.MessageListener;
import webmessaging.WebProfile;

public class SupportAdapter implements WebMessageListenerBoundaryInterface, LoaderFactory, AssetFetcherBuilder, InternPool,
        StateHolder, SelectionListener, InstallDiagnostics, WebProfile, ProviderFactoryAdapter, c_2, ResultObserver, x_2,
        FacebookCallback, InstanceFactory {
    /**
     * Set once by each constructor. It records which adapter this instance is and chooses the
     * branch in onSuccess and create.
     */
    public final int kind;
    /**
     * Its runtime type depends on the constructor. The int constructor leaves it null for every
     * kind except 9, 16 and 19.
     */
    public Object target;

    public SupportAdapter(Object target2, int kind2) {
        this.kind = kind2;
        this.target = target2;
    }

    /**
     * Wraps a platform CollectionItemInfo built from the given position, spans and flags, tagged
     * kind 10. For example, row 2 with row span 1 and column 0 with column span 1 covers just that
     * one cell.
     */
    public static SupportAdapter obtainCollectionItem(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean selected, boolean heading) {
        return new SupportAdapter(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, selected, heading), 10);
    }

    /**
     * Turns a profile installer result code into its constant name for the log, then stores the
     * code on the ProfileInstallReceiver held in target. Codes 6, 7 and 8 are logged as errors
     * with data cast to Throwable, so for those codes data must be a Throwable or null. Every
     * other code is logged at debug level, including 9 and any unknown code, both of which log an
     * empty message.
     */
    @Override
    public void onResult(int resultCode, Serializable data) {
        String str;
        switch (resultCode) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        String msg = str;
        // For example, code 7 logs RESULT_IO_EXCEPTION at error level together with the Throwable,
        // while code 1 logs RESULT_INSTALL_SUCCESS at debug level.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", msg, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", msg);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
    }

    /**
     * Writes only a fixed debug line, since this diagnostic carries no data.
     */
    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Swaps the disposable held by the ForwardingObserver in target through DisposalHelper.set,
     * the same helper AtomicDisposable.replace uses.
     */
    @Override
    public void replace(DisposableHandle n) {
        DisposalHelper.set((ForwardingObserver) this.target, n);
    }

    /**
     * Hides the soft keyboard for the window that holds the view in target. A null view is
     * ignored, and flag 0 passes no hide options.
     */
    public void hideSoftInput() {
        View view = (View) this.target;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reports a submenu opening to the window callback of the DelegateImpl in target, if a
     * callback is set. It returns true even with no callback, so the opening is always treated as
     * handled.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        Window.Callback callback = ((DelegateImpl) this.target).window.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menu);
        }
        return true;
    }

    /**
     * Scans the ArrayList in target in order and returns the encoder of the first entry whose type
     * is resultClass or a supertype of it, or null if none matches. For example, with entries for
     * Object and then String, asking for String returns the Object encoder because it comes first.
     * The scan runs under this instance's monitor.
     */
    public synchronized StrategyEncoder findByClass(Class resultClass) {
        int size = ((ArrayList) this.target).size();
        for (int i = 0; i < size; i++) {
            EncoderEntry pair = (EncoderEntry) ((ArrayList) this.target).get(i);
            if (pair.type.isAssignableFrom(resultClass)) {
                return pair.encoder;
            }
        }
        return null;
    }

    /**
     * Kind 6: target becomes an ImmutableSeq built from list, and the selection callbacks iterate
     * it.
     */
    public SupportAdapter(ArrayList list, ChipHolder chipHolder) {
        this.kind = 6;
        this.target = ImmutableSeq.copyOf(list);
    }

    /**
     * This method, setLinkUri, setExtras and build all expect target to be a ContentInfo.Builder.
     * The setters go through c0, while build calls the builder directly.
     */
    @Override
    public void d(int featuresFlags) {
        c0.x((ContentInfo.Builder) this.target, featuresFlags);
    }

    /**
     * Asks the provider factory in target for its profile store and casts the raw handler it
     * returns to ProfileStoreBoundaryInterface.
     */
    @Override
    public ProfileStoreBoundaryInterface getProfileStore() {
        return (ProfileStoreBoundaryInterface) Preconditions.castTo(ProfileStoreBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getProfileStore());
    }

    /**
     * Returns the feature names that the provider factory in target reports, as it reports them.
     */
    @Override
    public String[] getWebViewFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    /**
     * Kind 18: target is a read-only view of a new HashMap filled from the builder's entries, so
     * later changes to the builder do not show through.
     */
    public SupportAdapter(EntriesBuilder builder) {
        this.kind = 18;
        this.target = Collections.unmodifiableMap(new HashMap<>(builder.entries));
    }

    @Override
    public void release(Object resourseFuture) {
    }

    @Override
    public void onChangedAt(Origin origin, long position, Selection nothing, Selection selection) {
        SelectionListener.super.onChangedAt(origin, position, nothing, selection);
        Iterator it = ((ImmutableSeq) this.target).iterator();
        if (it.hasNext()) {
            it.next().getClass();
            throw new ClassCastException();
        }
    }

    @Override
    public void onChanged(Origin origin, Selection nothing, Selection selection) {
        SelectionListener.super.onChanged(origin, nothing, selection);
        Iterator it = ((ImmutableSeq) this.target).iterator();
        if (it.hasNext()) {
            it.next().getClass();
            throw new ClassCastException();
        }
    }

    /**
     * Kind 17 relays the value to the downstream observer of the ForwardingObserver in target.
     * Every other kind treats the value as a Facebook LoginResult and target as the
     * SplashActivity.
     */
    @Override
    public void onSuccess(Object o) {
        switch (this.kind) {
            case 17:
                ((ForwardingObserver) this.target).downstream.onSuccess(o);
                return;
            default:
                LoginResult result = (LoginResult) o;
                SplashActivity activity = (SplashActivity) this.target;
                // A non-null result starts Firebase sign-in with a credential built from the
                // Facebook access token. The completion listener is registered against the
                // activity, so the Tasks API removes it when the activity stops.
                if (result != null) {
                    FirebaseDataService firebase = AppUtils.languageListener;
                    AccessToken accessToken = result.getAccessToken();
                    com.google.firebase.database.android.e_2 completion = new com.google.firebase.database.android.e_2(this, 26);
                    // Fails with NullPointerException here if the shared FirebaseDataService is
                    // null, before the access token is read.
                    firebase.getClass();
                    AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
                    firebase.auth.signInWithCredential(credential).addOnCompleteListener(activity,
                            new com.google.firebase.crashlytics.internal.concurrency.a_2(firebase, completion, activity, 13));
                } else {
                    int requestCode = SplashActivity.NONE;
                    // A null result ends the login flow: the loading dialog is closed and a long
                    // Snackbar message appears on the activity's root view.
                    activity.dismissLoadingDialog();
                    Snackbar.make(activity.findViewById(android.R.id.content).getRootView(), "無法取得 Facebook 授權資訊", Snackbar.LENGTH_LONG).show();
                }
                return;
        }
    }

    /**
     * Handles a failed Facebook login on the SplashActivity in target. It closes the loading
     * dialog, records the exception in Crashlytics, and shows a long Snackbar whose text ends with
     * the exception message.
     */
    @Override
    public void onError(FacebookException e) {
        int requestCode = SplashActivity.NONE;
        SplashActivity activity = (SplashActivity) this.target;
        activity.dismissLoadingDialog();
        FirebaseCrashlytics.getInstance().recordException(e);
        Snackbar.make(activity.findViewById(android.R.id.content).getRootView(), "Facebook 登入失敗: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Asks the provider factory to create its peer for webView and casts the returned handler to
     * WebViewProviderBoundaryInterface.
     */
    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return (WebViewProviderBoundaryInterface) Preconditions.castTo(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(webView));
    }

    /**
     * Every port is wrapped and handed on with the message, even when the message is later dropped.
     */
    @Override
    public void onPostMessage(WebView webView, InvocationHandler webMessageBoundaryInterface, Uri uri, boolean isMainFrame, InvocationHandler jsReplyProxyBoundaryInterface) {
        WebMessageBoundaryInterface boundaryInterface = (WebMessageBoundaryInterface) Preconditions.castTo(WebMessageBoundaryInterface.class, webMessageBoundaryInterface);
        InvocationHandler[] boundaryInterfacePorts = boundaryInterface.getPorts();
        // Each boundary port gets one TypedWrapper of kind 9 at the same index, so the port order
        // is kept.
        TypedWrapper[] messagePorts = new TypedWrapper[boundaryInterfacePorts.length];
        for (int i = 0; i < boundaryInterfacePorts.length; i++) {
            InvocationHandler boundaryInterfacePort = boundaryInterfacePorts[i];
            TypedWrapper port = new TypedWrapper(9);
            port.target = (WebMessagePortBoundaryInterface) Preconditions.castTo(WebMessagePortBoundaryInterface.class, boundaryInterfacePort);
            messagePorts[i] = port;
        }
        MessageData message = null;
        // With payload support, the payload type chooses the data form: type 0 gives string data
        // and type 1 an ArrayBuffer, while any other type leaves message null. Without payload
        // support, getData supplies the data.
        if (WebViewFeatures.messagePayloadFeature.isSupported()) {
            WebMessagePayloadBoundaryInterface boundaryInterfacePayload = (WebMessagePayloadBoundaryInterface) Preconditions.castTo(WebMessagePayloadBoundaryInterface.class, boundaryInterface.getMessagePayload());
            switch (boundaryInterfacePayload.getType()) {
                case 0:
                    message = new MessageData(boundaryInterfacePayload.getAsString(), messagePorts);
                    break;
                case 1:
                    message = new MessageData(boundaryInterfacePayload.getAsArrayBuffer(), messagePorts);
                    break;
            }
        } else {
            message = new MessageData(boundaryInterface.getData(), messagePorts);
        }
        // The reply proxy is cast to its boundary type, and its peer is fetched or created through
        // a CallableDispatcher of kind 0, which builds a JsReplyProxyAdapter around the proxy.
        if (message != null) {
            JsReplyProxyBoundaryInterface jsReplyFromInvocationHandler = (JsReplyProxyBoundaryInterface) Preconditions.castTo(JsReplyProxyBoundaryInterface.class, jsReplyProxyBoundaryInterface);
            ((MessageListener) this.target).onPostMessage(webView, message, uri, isMainFrame, (JsReplyProxyAdapter) jsReplyFromInvocationHandler.getOrCreatePeer(new CallableDispatcher(jsReplyFromInvocationHandler, 0)));
        }
    }

    /**
     * Hands the closed menu back to the DelegateImpl in target.
     */
    @Override
    public void onCloseMenu(MenuBuilder menu, boolean z) {
        ((DelegateImpl) this.target).closeMenu(menu);
    }

    /**
     * Completion goes straight to the ForwardingObserver's downstream. Together with onSuccess of
     * kind 17 and onError(Throwable), this relays every terminal signal of that observer.
     */
    @Override
    public void onComplete() {
        ((ForwardingObserver) this.target).downstream.onComplete();
    }

    @Override
    public void setLinkUri(Uri uri) {
        c0.y((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) Preconditions.castTo(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    /**
     * A cancelled Facebook login only closes the SplashActivity's loading dialog; no message is
     * shown.
     */
    @Override
    public void onCancel() {
        int requestCode = SplashActivity.NONE;
        ((SplashActivity) this.target).dismissLoadingDialog();
    }

    /**
     * Kind 9 starts with an empty ArrayList, the list findByClass scans. Kind 16 holds a Handler
     * on the main looper, and kind 19 an AtomicInteger at 0.
     */
    public SupportAdapter(int type) {
        this.kind = type;
        switch (type) {
            case 9:
                this.target = new ArrayList<>();
                return;
            case 16:
                {
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler;
                    // From API 28 the handler comes from AsyncHandlers. Older releases reach the
                    // non-public Handler(Looper, Callback, boolean) constructor by reflection,
                    // with a null callback and true as the boolean.
                    if (Build.VERSION.SDK_INT >= 28) {
                        handler = AsyncHandlers.create(mainLooper);
                    } else {
                        try {
                            Class[] parameterTypes = {Looper.class, Handler.Callback.class, boolean.class};
                            handler = (Handler) Handler.class.getDeclaredConstructor(parameterTypes)
                                    .newInstance(mainLooper, null, Boolean.TRUE);
                        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                            // If that constructor cannot be found or called, a warning is logged
                            // and a plain main-looper Handler is used instead.
                            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                            handler = new Handler(mainLooper);
                        } catch (InvocationTargetException e) {
                            // A failure thrown inside the constructor is unwrapped: runtime
                            // exceptions and errors are rethrown as they are, and any other cause
                            // is wrapped in RuntimeException.
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        }
                    }
                    this.target = handler;
                    return;
                }
            case 19:
                this.target = new AtomicInteger(0);
                return;
            // Any other kind leaves target null, so methods that use target must not be called on
            // such an instance.
            default:
                return;
        }
    }

    /**
     * Reports a fixed list of two feature names, whatever target holds.
     */
    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    /**
     * Chooses a view and posts an A_2 task to it. A text editor, or a view in edit mode, takes
     * focus itself; otherwise the view that already holds focus in the root is used, falling back
     * to the root's content view. A null target does nothing.
     */
    public void requestViewFocus() {
        View view = (View) this.target;
        if (view == null) {
            return;
        }
        View focused;
        if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
            focused = view.getRootView().findFocus();
        } else {
            view.requestFocus();
            focused = view;
        }
        if (focused == null) {
            focused = view.getRootView().findViewById(android.R.id.content);
        }
        // The task is posted only when the chosen view has window focus, and post defers it to
        // that view's message queue instead of running it now.
        if (focused != null && focused.hasWindowFocus()) {
            focused.post(new A_2(0, focused));
        }
    }

    /**
     * Kind 21: target is an AtomicBoolean that starts at initialValue.
     */
    public SupportAdapter(boolean initialValue) {
        this.kind = 21;
        this.target = new AtomicBoolean(initialValue);
    }

    @Override
    public void onError(Throwable thr) {
        ((ForwardingObserver) this.target).downstream.onError(thr);
    }

    /**
     * Builds a new CompositeComponent on each call from the builder's fields a to g, passed in
     * that order. The first four are cast to ValueProvider, e and f to Component, and g to
     * FareStopInfo.
     */
    @Override
    public Object get() {
        h1_2 builder = (h1_2) this.target;
        ValueProvider latLngTopLeft = (ValueProvider) builder.a;
        Component latLngSouthwest = (Component) builder.e;
        Component latLngNortheast = (Component) builder.f;
        ValueProvider latLngBottomRight = (ValueProvider) builder.b;
        ValueProvider latLngTopRight = (ValueProvider) builder.c;
        ValueProvider latLngBottomLeft = (ValueProvider) builder.d;
        FareStopInfo fareStopInfo = (FareStopInfo) builder.g;
        return new CompositeComponent(latLngTopLeft, latLngBottomRight, latLngTopRight, latLngBottomLeft, latLngSouthwest, latLngNortheast, fareStopInfo);
    }

    /**
     * Kind 5: stores the node, which getState later returns.
     */
    public SupportAdapter(StateNode dot) {
        this.kind = 5;
        com.bumptech.glide.c_2.m(dot, "object");
        this.target = dot;
    }

    /**
     * Kind 1 expects target to be an AssetManager and builds a UriLoader over it, passing this
     * adapter along. Every other kind expects Resources and builds a UriLoader around the
     * registry's Uri to AssetFileDescriptor loader, so that registry must already be able to build
     * that loader.
     */
    @Override
    public Loader create(LoaderRegistry modelLoaderFactory) {
        switch (this.kind) {
            case 1:
                {
                    AssetManager assetManager = (AssetManager) this.target;
                    return new UriLoader(0, assetManager, this);
                }
            default:
                {
                    Loader loader = modelLoaderFactory.build(Uri.class, AssetFileDescriptor.class);
                    Resources resources = (Resources) this.target;
                    return new UriLoader(resources, loader);
                }
        }
    }

    @Override
    public com.bumptech.glide.load.data.d_2 buildFetcher(AssetManager assetManager, String path) {
        return new com.bumptech.glide.load.data.i_2(assetManager, path, 0);
    }

    /**
     * The cast means target must be the StateNode from the kind 5 constructor.
     */
    @Override
    public Object getState() {
        return (StateNode) this.target;
    }

    public SupportAdapter(EditText editText) {
        this.kind = 22;
        this.target = new EditTextBinding(editText);
    }

    public SupportAdapter(ClipData clip, int size) {
        this.kind = 14;
        this.target = c0.k(clip, size);
    }

    @Override
    public void setExtras(Bundle extras) {
        c0.z((ContentInfo.Builder) this.target, extras);
    }

    /**
     * Kind 3: sets the builder to equals-based keys and builds the map that internString uses. The
     * builder must not already have a key equivalence, as the message of the check states. Only
     * two mixes are accepted: strong keys with strong values, or weak keys with strong values. Any
     * other mix reaches the AssertionError below.
     */
    public SupportAdapter(MapBuilder builder) {
        this.kind = 3;
        EqualsEquivalence keyEquivalence = EqualsEquivalence.INSTANCE;
        KeyEquivalence previous = builder.keyEquivalence;
        com.bumptech.glide.c_2.t(previous == null, "key equivalence was already set to %s", previous);
        keyEquivalence.getClass();
        builder.keyEquivalence = keyEquivalence;
        builder.customMap = true;
        MapSentinel sentinel = InternalMap.sentinel;
        Strength keyStrength = builder.getKeyStrength();
        StrongStrength strong = Strength.STRONG;
        InternalMap map;
        // For example, a builder left at strong keys and strong values gets STRONG_KEYS, and one
        // set to weak keys with strong values gets WEAK_KEYS.
        if (keyStrength == strong && builder.getValueStrength() == strong) {
            map = new InternalMap(builder, EntryHelpers.STRONG_KEYS);
        } else {
            Strength currentKeyStrength = builder.getKeyStrength();
            WeakStrength weak = Strength.WEAK;
            if (currentKeyStrength != weak || builder.getValueStrength() != strong) {
                com.bumptech.glide.c_2.h(builder.getValueStrength() != weak, "Map cannot have both weak and dummy values");
                throw new AssertionError();
            }
            map = new InternalMap(builder, EntryHelpers.WEAK_KEYS);
        }
        this.target = map;
    }

    /**
     * Returns the stored instance for a string equal to str, or stores str and returns str itself,
     * so equal strings share one object. Each pass re-reads target and looks str up by hash in its
     * segment, returning the stored key when the entry still has one. Otherwise putIfAbsent tries
     * to insert str with DummyValue.VALUE. A non-null result means some entry won the insert
     * first, so the loop looks again to fetch that key.
     */
    public Object internString(String str) {
        InternalMap map;
        // Retry until an existing key is found or this call inserts the string.
        do {
            map = (InternalMap) this.target;
            InternalEntry entry;
            if (str == null) {
                map.getClass();
                entry = null;
            } else {
                int hash = map.hash(str);
                entry = map.segmentFor(hash).getEntry(hash, str);
            }
            // An entry whose key reads as null counts as absent, and the loop goes on to
            // putIfAbsent.
            if (entry != null) {
                Object interned = entry.getKey();
                if (interned != null) {
                    return interned;
                }
            }
        } while ((DummyValue) map.putIfAbsent(str, DummyValue.VALUE) != null);
        return str;
    }

    /**
     * Calls build on the ContentInfo.Builder in target, so the flags, link URI and extras must be
     * set through the methods above before this call.
     */
    @Override
    public androidx.core.view.f_2 build() {
        return new androidx.core.view.f_2(new TypedWrapper(((ContentInfo.Builder) this.target).build()));
    }
}
