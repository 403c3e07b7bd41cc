/*
 * Adapts one wrapped object, target, to many unrelated interfaces, and each method casts target to
 * the type it needs. Calling a method that does not match the wrapped object therefore throws
 * ClassCastException. The groups are protobuf field writes onto a CodedOutputStream, reads and
 * skips on an InputStream, a ByteBuffer rewinder, ContentInfo accessors, delayed submenu handling
 * for a popup, a Firebase listener that builds BusStop lists, Credential Manager callbacks that
 * post work to an activity's handler, scheduler state, and an initializer registry kept in a
 * LinkedHashMap. Only apply, createFetcher and toString branch on commandId. The other methods
 * rely on the caller having built the right instance.
 */
package app.auth

import android.content.ClipData
import android.content.ClipDescription
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.ContentInfo
import android.view.View
import android.view.WindowInsetsController
import android.widget.TextView
import androidx.appcompat.view.menu.f_2
import androidx.appcompat.view.menu.g_2
import androidx.appcompat.view.menu.m_2
import androidx.appcompat.view.menu.o_2
import androidx.appcompat.widget.H0_2
import androidx.core.view.C_2
import androidx.core.view.e_2
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import app.callback.EtaCallback
import app.checks.Checks
import app.compat.Callback
import app.compat.EndOfStreamException
import app.compat.Loadable
import app.content.PlatformContentInfo
import app.core.UrlLoader
import app.coroutine.Continuation2
import app.fallback.FareStopInfo
import app.flow.Emitter
import app.flow.Flow
import app.functions.ArrayFunction
import app.lambda.InitializerBlock
import app.mapping.Mapper
import app.scheduler.Scheduler
import app.scheduler.Sink
import app.sorting.EntryComparator
import app.suspend.SuspendMarker
import app.text.TextViewHelper
import app.transform.MappingCollector
import app.ui.listener.MainActivityTask
import app.ui.listener.SplashTask
import app.ui.listener.TokenLoginTask
import app.unit.UnitHolder
import app.util.BundleFactory
import app.viewmodel.Initializer
import app.viewmodel.InitializerFactory
import app.zip.Zipper
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataRewinder
import com.bumptech.glide.load.data.i_2
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.database.android.SwitchRunnable
import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.ralriria.nextbus.controller.MainActivity
import com.ralriria.nextbus.controller.SplashActivity
import com.ralriria.nextbus.model.BusStop
import listeners.DelayedTaskRunnable
import webkit.support.SupportAdapter
import java.io.IOException
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Collections

class TypedWrapper(
    @JvmField var target: Any?,
    @JvmField val commandId: Int,
) : Slot, Tracker, Loadable, DataRewinder<Any>, Sink, Mapper, H0_2, e_2,
    ValueEventListener, Emitter, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    // The kind decides which object is wrapped
    constructor(kind: Int) : this(
        when (kind) {
            // Kind 2 wraps a second TypedWrapper built with kind 1, which takes the else branch
            // and holds an ExpiringCache. createFetcher's non-zero branch expects a TypedWrapper
            // target like this one.
            2 -> TypedWrapper(1)
            // With a null target, only the methods that cast to a nullable type, onCancelled and
            // onDataChange, do anything harmless. Every other method throws.
            9 -> null
            // This LinkedHashMap is the store that addInitializer and buildInitializers share. It
            // keeps insertion order, so initializers come out in the order they were added.
            18 -> LinkedHashMap<Any, Any>()
            else -> ExpiringCache<Any, Any>(500L)
        },
        kind,
    )

    /**
     * On SDK 30 and above, the C_2 gets the view in its c field. Below that, a SupportAdapter
     * wraps the view. Both share commandId 12 with the controller constructor.
     */
    constructor(view: View) : this(
        if (Build.VERSION.SDK_INT >= 30) {
            C_2(view, 15).also { it.c = view }
        } else {
            SupportAdapter(view, 15)
        },
        12,
    )

    /**
     * Here C_2 gets no view, and the controller goes into its d field.
     */
    constructor(controller: WindowInsetsController) : this(
        C_2(null, 15).also { it.d = controller },
        12,
    )

    constructor(view: TextView) : this(TextViewHelper(view), 17)

    /**
     * On SDK 25 and above, a PlatformContentInfo is built from the three values, otherwise a
     * FareStopInfo. Either way commandId is 7, not 11, so toString takes its default branch.
     */
    constructor(link: Uri?, clip: ClipDescription?, extras: Uri?) : this(
        if (Build.VERSION.SDK_INT >= 25) {
            PlatformContentInfo(link, clip, extras)
        } else {
            FareStopInfo(link, clip, extras, 11)
        },
        7,
    )

    /**
     * Wraps a platform ContentInfo with commandId 11. j, getSource, b, n and toString's
     * ContentInfoCompat form rely on this commandId and target.
     */
    constructor(payload: ContentInfo) : this(payload, 11)

    @Throws(IOException::class)
    fun writeInt32(
        index: Int,
        value: Int,
    ) {
        (target as CodedOutputStream).writeInt32(index, value)
    }

    /**
     * When skip makes no progress, one read() checks for end of stream. A -1 stops the loop, and
     * any other byte counts as one skipped. For example, with n = 10, if skip returns 4 and then
     * 0, a successful read leaves remaining = 5 before the next pass. The result is the number
     * actually skipped, which can be less than n at end of stream, and a negative n returns 0.
     */
    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        if (n < 0L) return 0L
        var remaining = n
        while (remaining > 0L) {
            val skipped = (target as InputStream).skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
            } else if ((target as InputStream).read() == -1) {
                break
            } else {
                remaining--
            }
        }
        return n - remaining
    }

    /**
     * ZigZag encoding maps signed values to small unsigned ones: (value shr 31) is all ones for
     * negatives, and xoring it with value shl 1 gives 0→0, -1→1, 1→2, -2→3. The result is then
     * written as an unsigned varint.
     */
    @Throws(IOException::class)
    fun writeSInt32(
        index: Int,
        value: Int,
    ) {
        (target as CodedOutputStream).writeUInt32(index, value shr 31 xor (value shl 1))
    }

    /**
     * This is the 64-bit ZigZag form of writeSInt32, using shr 63. For example, -1L becomes 1L, so
     * a small negative takes one byte instead of ten.
     */
    @Throws(IOException::class)
    fun writeSInt64(
        index: Int,
        value: Long,
    ) {
        (target as CodedOutputStream).writeUInt64(index, value shr 63 xor (value shl 1))
    }

    @Throws(IOException::class)
    fun writeBool(
        index: Int,
        value: Boolean,
    ) {
        (target as CodedOutputStream).writeBool(index, value)
    }

    /**
     * Unlike the other writers, this one takes value before index. The raw bit pattern, including
     * any NaN payload, is written as four fixed bytes.
     */
    @Throws(IOException::class)
    fun writeFloat(
        value: Float,
        index: Int,
    ) {
        (target as CodedOutputStream).writeFixed32(index, java.lang.Float.floatToRawIntBits(value))
    }

    /**
     * A signed fixed64 has the same eight bytes as an unsigned one, so writeFixed64 serves both.
     */
    @Throws(IOException::class)
    fun writeSFixed64(
        index: Int,
        value: Long,
    ) {
        (target as CodedOutputStream).writeFixed64(index, value)
    }

    /**
     * The raw IEEE bits of the double are written as eight fixed bytes.
     */
    @Throws(IOException::class)
    fun writeDouble(
        index: Int,
        value: Double,
    ) {
        (target as CodedOutputStream).writeFixed64(index, java.lang.Double.doubleToRawLongBits(value))
    }

    @Throws(IOException::class)
    fun writeBytes(
        index: Int,
        value: ByteString,
    ) {
        (target as CodedOutputStream).writeBytes(index, value)
    }

    @Throws(IOException::class)
    fun writeUInt64(
        index: Int,
        value: Long,
    ) {
        (target as CodedOutputStream).writeUInt64(index, value)
    }

    @Throws(IOException::class)
    fun writeUInt32(
        index: Int,
        value: Int,
    ) {
        (target as CodedOutputStream).writeUInt32(index, value)
    }

    /**
     * A signed fixed32 has the same four bytes as an unsigned one, so writeFixed32 serves both.
     */
    @Throws(IOException::class)
    fun writeSFixed32(
        index: Int,
        value: Int,
    ) {
        (target as CodedOutputStream).writeFixed32(index, value)
    }

    @Throws(IOException::class)
    fun writeFixed32(
        index: Int,
        value: Int,
    ) {
        (target as CodedOutputStream).writeFixed32(index, value)
    }

    /**
     * A signed long goes out as the unsigned varint of its bit pattern, so any negative value
     * takes the full ten bytes.
     */
    @Throws(IOException::class)
    fun writeInt64(
        index: Int,
        value: Long,
    ) {
        (target as CodedOutputStream).writeUInt64(index, value)
    }

    // Length-delimited: tag, serialized size, then the message itself
    @Throws(IOException::class)
    fun writeEnum(
        index: Int,
        value: Int,
    ) {
        (target as CodedOutputStream).writeInt32(index, value)
    }

    @Throws(IOException::class)
    fun writeFixed64(
        index: Int,
        value: Long,
    ) {
        (target as CodedOutputStream).writeFixed64(index, value)
    }

    /**
     * Nothing is held that needs releasing.
     */
    override fun cleanup() {
    }

    /**
     * Returns the flags of the wrapped ContentInfo.
     */
    override fun j(): Int = (target as ContentInfo).flags

    /**
     * With commandId 8, the list is sorted in place with the EntryComparator and the same list is
     * returned. Otherwise t is wrapped in a one-element array and passed to the zipper's combiner.
     * The result goes to Checks.requireNonNull with the zipper message before it is returned.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(
        t: Any?,
    ): Any? {
        when (commandId) {
            8 -> {
                val list = t as MutableList<Any?>
                Collections.sort(list, target as EntryComparator as Comparator<Any?>)
                return list
            }
            else -> {
                val value: Any? = ((target as Zipper).combiner as ArrayFunction).apply(arrayOf(t))
                Checks.requireNonNull(value, "The zipper returned a null value")
                return value
            }
        }
    }

    /**
     * commandId 0 pairs the AssetManager target with this wrapper as the asset opener, which
     * openAssetFetcher implements. Any other commandId treats target as a nested TypedWrapper for
     * a UrlLoader.
     */
    override fun createFetcher(
        glideContext: LoaderRegistry,
    ): Loader =
        when (commandId) {
            0 -> ResourceLoader(0, target as AssetManager, this)
            else -> UrlLoader(target as TypedWrapper)
        }

    override fun openAssetFetcher(
        am: AssetManager,
        fileName: String,
    ): DataFetcher<*> = i_2(am, fileName, 1)

    /**
     * The collector is wrapped in a MappingCollector and handed to the target. If that call
     * suspends, the suspension marker is passed up so the caller suspends too. Otherwise the call
     * completes with Unit.
     */
    override fun collect(
        collector: Flow,
        continuation: Continuation2,
    ): Any? {
        val mappingCollector = MappingCollector(collector, 0)
        val collect = (target as Callback).collect(mappingCollector, continuation)
        if (collect === SuspendMarker.COROUTINE_SUSPENDED) {
            return collect
        }
        return UnitHolder.INSTANCE
    }

    /**
     * Returns the source of the wrapped ContentInfo.
     */
    override fun getSource(): Int = (target as ContentInfo).source

    override fun b(): ClipData = (target as ContentInfo).clip

    /**
     * Removes every callback and message posted to the popup's s with this menu as the token. This
     * cancels a runnable that c scheduled for the same menu.
     */
    override fun m(
        menu: m_2,
        item: o_2,
    ) {
        (target as g_2)
            .s
            .removeCallbacksAndMessages(menu)
    }

    /**
     * Clears all pending callbacks and finds the menu's index in the popup's u list. It then posts
     * a DelayedTaskRunnable 200 ms ahead, tokened by menu, with the next entry in u. For example,
     * if u has 3 entries and menu is at index 2, arg is 3, so nextMenu stays null.
     */
    override fun c(
        menu: m_2,
        item: o_2,
    ) {
        val popup = target as g_2
        popup.s.removeCallbacksAndMessages(null)
        val menuList = popup.u
        val size = menuList.size
        var found = -1
        for (i in 0 until size) {
            val info = menuList.get(i) as f_2
            if (menu === info.b) {
                found = i
                break
            }
        }
        // If the menu is not in the list, nothing is posted, but the callbacks cleared above stay
        // cleared.
        if (found == -1) {
            return
        }
        val arg = found + 1
        var nextMenu: f_2? = null
        if (arg < popup.u.size) {
            nextMenu = popup.u.get(
                arg,
            ) as f_2
        }
        val runnable =
            DelayedTaskRunnable(
                this,
                nextMenu,
                item,
                menu,
                6,
            )
        val currentTime = SystemClock.uptimeMillis() + 200L
        popup
            .s
            .postAtTime(
                runnable,
                menu,
                currentTime,
            )
    }

    /**
     * Reads until length bytes arrive or the stream ends. A short stream gives a short count, for
     * example 4 when length is 10 and only 4 bytes remain. EndOfStreamException is thrown only
     * when the stream is already at its end, and a length of 0 returns 0 without reading.
     */
    @Throws(IOException::class)
    override fun readFully(
        length: Int,
        buffer: ByteArray,
    ): Int {
        var total = 0
        var read = 0
        while (total < length) {
            read = (target as InputStream).read(buffer, total, length - total)
            if (read == -1) {
                break
            }
            total += read
        }
        return if (total == 0 && read == -1) {
            throw EndOfStreamException()
        } else {
            total
        }
    }

    /**
     * Returns the byte as 0 to 255 in a Short, and throws at end of stream instead of returning
     * -1.
     */
    @Throws(IOException::class)
    override fun readByte(): Short {
        val read = (target as InputStream).read()
        if (read != -1) {
            return read.toShort()
        }
        throw EndOfStreamException()
    }

    /**
     * The bytes are read big-endian: the left call runs first and becomes the high byte. For
     * example, 0x12 then 0x34 gives 0x1234.
     */
    @Throws(IOException::class)
    override fun readUInt16(): Int = readByte().toInt() shl 8 or readByte().toInt()

    /**
     * Only the position is reset, so the limit and contents stay as they were. The call goes
     * through Buffer so the compiled reference is Buffer.position(int), not the ByteBuffer
     * override added in Java 9.
     */
    override fun rewindAndGet(): Any {
        val byteBuffer = (target as ByteBuffer)
        (byteBuffer as Buffer).position(0)
        return byteBuffer
    }

    /**
     * A cancelled query reports null stops. A callback can then tell a failure from an empty list,
     * and a null target means no one is told.
     */
    override fun onCancelled(
        databaseError: DatabaseError,
    ) {
        (target as EtaCallback?)?.onStopsLoaded(null)
    }

    /**
     * The first level of children is keyed by company number, and the second by stop key with a
     * Boolean value. A company key that is not an integer makes parseInt throw.
     */
    override fun onDataChange(
        dataSnapshot: DataSnapshot,
    ) {
        val stops = ArrayList<BusStop>()
        for (snapshot in dataSnapshot.children) {
            val company = snapshot.key
            for (snapshot2 in snapshot.children) {
                val value = snapshot2.getValue(java.lang.Boolean::class.java)
                // Only an explicit false is skipped. A stop whose value is missing or not a
                // Boolean is still added.
                if (java.lang.Boolean.FALSE == value) continue
                val stop = BusStop()
                stop.setCompany(
                    Integer.parseInt(company),
                )
                stop.setStop(snapshot2.key)
                stops.add(stop)
            }
        }
        (target as EtaCallback?)?.onStopsLoaded(stops)
    }

    override fun onResult(
        result: GetCredentialResponse,
    ) {
        val credential = result.credential
        // MainActivity's Google sign-in (the settings' account link): the token goes to
        // SwitchRunnable 14, a bundle that fails to parse to 15, any other credential to
        // MainActivityTask 0.
        val main = target as? MainActivity
        if (main != null) {
            if (credential is CustomCredential &&
                credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
            ) {
                try {
                    main.handler.post(SwitchRunnable(14, main, GoogleIdTokenCredential.createFrom(credential.data).idToken))
                } catch (e: Exception) {
                    main.handler.post(SwitchRunnable(15, main, e))
                }
            } else {
                main.handler.post(MainActivityTask(main, 0))
            }
            return
        }
        // Any target that is not a MainActivity must be a SplashActivity, otherwise this cast
        // throws. In this path a Google ID token goes to TokenLoginTask 1, a bundle that fails to
        // parse goes to SwitchRunnable 17, and any other credential goes to SplashTask 1.
        val activity = target as SplashActivity
        val handler = activity.handler
        if (credential is CustomCredential &&
            credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        ) {
            try {
                val token = GoogleIdTokenCredential.createFrom(credential.data).idToken
                handler.post(TokenLoginTask(activity, token, 1))
            } catch (e: Exception) {
                handler.post(SwitchRunnable(17, activity, e))
            }
        } else {
            handler.post(SplashTask(activity, 1))
        }
    }

    override fun n(): ContentInfo = target as ContentInfo

    /**
     * Each clazz may be added once. A second add throws with the qualified name and leaves the
     * first initializer in place.
     */
    @Suppress("UNCHECKED_CAST")
    fun addInitializer(
        clazz: kotlin.jvm.internal.f_2,
        initializer: InitializerBlock,
    ) {
        val linkedHashMap =
            this.target as LinkedHashMap<Any, Any>
        if (linkedHashMap.containsKey(clazz)) {
            throw IllegalArgumentException(
                "A `initializer` with the same `clazz` has already been added: " + BundleFactory.qualifiedName(
                    clazz,
                ) + '.',
            )
        }
        linkedHashMap.put(
            clazz,
            Initializer(clazz, initializer),
        )
    }

    override fun onError(
        exception: GetCredentialException,
    ) {
        // MainActivity's errors go to SwitchRunnable 16, which falls back to the older sign-in.
        if (target is MainActivity) {
            (target as MainActivity).handler.post(SwitchRunnable(16, this, exception))
            // For a SplashActivity target the error goes to SwitchRunnable 18. This wrapper, not
            // the activity, is passed along, just as in the MainActivity branch.
            return
        }
        (target as SplashActivity
        ).handler.post(
            SwitchRunnable(
                18,
                this,
                exception,
            ),
        )
    }

    /**
     * The new state is always stored under the scheduler's key, but refresh runs only on enabling.
     * Disabling just records false.
     */
    fun setEnabledState(state: Boolean) {
        val scheduler = this.target as Scheduler
        scheduler.states.update(
            scheduler.stateKey,
            state,
        )
        if (state) {
            scheduler.refresh()
        }
    }

    /**
     * Builds the factory from every stored initializer in insertion order. An empty map gives a
     * factory with no initializers.
     */
    fun buildInitializers(): InitializerFactory {
        @Suppress("UNCHECKED_CAST")
        val values = (
            this.target as LinkedHashMap<Any, Initializer>
        ).values
        return InitializerFactory(
            *values.toTypedArray(),
        )
    }

    /**
     * Only commandId 11, the platform ContentInfo wrapper, gets the ContentInfoCompat form. Every
     * other kind uses the default Object string.
     */
    override fun toString(): String =
        when (commandId) {
            11 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else ->
                super.toString()
        }
}
