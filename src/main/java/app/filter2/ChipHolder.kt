/*
 * Backs several unrelated roles with one class: `kind` picks the role, and the constructor used
 * decides which role that is. The roles are a filter chip (6), a pair of int arrays (5), a metric
 * registry (0 and other values, except 1), a navigation entry's saved state (2), a navigation
 * graph's lookup helper (3) and a windowed writer (4). The four untyped fields `target`,
 * `container`, `extra` and `state` hold different objects in each role. Each method casts those
 * fields on the assumption that it is called only on an instance of its own role. For example,
 * `findDestination` and `collectResult` need kind 3, `createMetric` kind 0, `toggleChip` kind 6,
 * and the write methods kind 4.
 */
package app.filter2

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.filter.MultiCallback
import app.util2.AppUtils
import buffer.SourceBuffer
import bundle.BundleUtils
import collections.ArrayUtils
import collections.CollectionUtils
import com.google.android.material.snackbar.Snackbar
import com.ralriria.nextbus.R
import com.ralriria.nextbus.ui.home.HomeFragment
import com.ralriria.nextbus.ui.stop.StopFragment
import entry.NavigationEntryHolder
import nav.BackStackEntry
import nav.NavDestination
import nav.NavGraph
import nav.NavRequest
import nav.NavResult
import nextbus.parse.ClickHandler
import pairs.KeyValuePair
import sequence.SequenceUtils
import sparse.SparseMap
import state.SavedStateErrors
import text.StringUtils
import transport.BufferedSink
import transport.SegmentBuffer
import transport.SegmentList
import worker.PeriodicDataWorker
import java.io.IOException
import java.util.Arrays
import java.util.Collections

class ChipHolder {
    /**
     * Holds the image view for chips, the lock object for the metric registry, the graph for kind
     * 3, the entry id for kind 2 and the slot list for kind 4.
     */
    var target: Any? = null
    val container: Any?
    var extra: Any? = null
    /**
     * Serves as the chip's filter code, the next free metric index, the destination id, the count
     * of used entries for kind 5, or the initial window of 65535 for kind 4.
     */
    var state: Int = 0
    /**
     * Fixed per constructor and checked by toString; every cast elsewhere depends on it matching
     * the role the caller expects.
     */
    val kind: Int

    /**
     * Builds a filter chip from an icon and a label. It sets the label, icon, tint and canonical
     * filter code for the region given by mode, dims the chip if its code is not in
     * AppUtils.routeNumbers, and wires both views to ClickHandler.
     */
    constructor(activity: FragmentActivity, imgBtn: ImageView, mTextView: TextView, parse: Int, mode: String, multiCallback: MultiCallback<*>?) {
        kind = 6
        target = imgBtn
        container = mTextView
        state = parse
        extra = multiCallback
        when (mode) {
            "HK" -> {
                imgBtn.visibility = View.VISIBLE
                mTextView.visibility = View.VISIBLE
                // Each filter has two codes (3/17, 5/15, 6/16). In "HK" state becomes the low code
                // of the pair and in "MO" the high code, so either code picks the same chip. The
                // bus, minibus and light rail labels go to the chips of KMB (5), GMB (11) and LRT
                // (3); the other chips keep the layout's operator labels.
                when (parse) {
                    5, 15 -> {
                        // bus
                        mTextView.text = activity.resources.getString(R.string.filter_kmb2)
                        imgBtn.setImageResource(R.drawable.ic_bus)
                        imgBtn.setColorFilter(activity.resources.getColor(R.color.gray100, activity.resources.newTheme()))
                        state = 5
                    }
                    11 -> {
                        // gmb
                        mTextView.text = activity.resources.getString(R.string.filter_gmb)
                        imgBtn.setImageResource(R.drawable.ic_van)
                        imgBtn.setColorFilter(activity.resources.getColor(R.color.green500, activity.resources.newTheme()))
                        state = 11
                    }
                    3, 17 -> {
                        // lrt
                        mTextView.text = activity.resources.getString(R.string.filter_lrt)
                        imgBtn.setImageResource(R.drawable.ic_van)
                        state = 3
                    }
                }
            }
            "MO" -> {
                when (parse) {
                    5, 15 -> {
                        // ferry
                        mTextView.text = activity.resources.getString(R.string.filter_ferry)
                        imgBtn.setImageResource(R.drawable.ic_ferry)
                        imgBtn.setColorFilter(activity.resources.getColor(R.color.orange500, activity.resources.newTheme()))
                        state = 15
                    }
                    6, 16 -> {
                        // loto
                        mTextView.text = activity.resources.getString(R.string.filter_loto)
                        imgBtn.setImageResource(R.drawable.ic_ferry)
                        state = 16
                    }
                    3, 17 -> {
                        // sjm
                        mTextView.text = activity.resources.getString(R.string.filter_sjm)
                        imgBtn.setImageResource(R.drawable.ic_sjm)
                        imgBtn.setColorFilter(activity.resources.getColor(R.color.blue500, activity.resources.newTheme()))
                        state = 17
                    }
                    else -> {
                        // In "MO", any other code, 11 for example, hides both views, and state
                        // keeps the raw parse value.
                        imgBtn.visibility = View.GONE
                        mTextView.visibility = View.GONE
                    }
                }
            }
        }
        // Chips that are not enabled are shown dimmed
        if (!AppUtils.routeNumbers.contains(state)) {
            // The icon alpha uses the 0–255 scale and the text alpha uses 0–1, so the same
            // threshold is divided by 100 for the text: a threshold of 40 gives imageAlpha 40 and
            // text alpha 0.4. Enabled chips keep the ImageView default alpha of 255, which is what
            // toggleChip tests.
            imgBtn.imageAlpha = AppUtils.distanceThreshold
            mTextView.alpha = AppUtils.distanceThreshold / 100f
        }
        imgBtn.setOnClickListener(ClickHandler(this, 0))
        mTextView.setOnClickListener(ClickHandler(this, 1))
    }
    /**
     * Kind 5 holds two int arrays and an array of NavigationEntryHolder of the same length; state
     * starts at 0 and bounds what toString prints.
     */
    constructor(size: Int) {
        kind = 5
        extra = IntArray(size)
        container = IntArray(size)
        target = arrayOfNulls<NavigationEntryHolder>(size)
    }
    /**
     * Kind 1 sets up a nine-slot SparseIntArray array, a list and a PeriodicDataWorker bound to
     * this holder. Any other kind becomes a metric registry: a lock object, a name set and a
     * five-slot Metric array, with state starting at 0.
     */
    constructor(kind: Int, dummy: Byte) {
        this.kind = kind
        when (kind) {
            1 -> {
                target = arrayOfNulls<SparseIntArray>(9)
                container = ArrayList<Any?>()
                extra = PeriodicDataWorker(this)
                state = 1
            }
            else -> {
                target = Any()
                container = HashSet<String?>()
                extra = arrayOfNulls<Metric>(5)
            }
        }
    }
    /**
     * Captures a back stack entry for saving. It keeps the id, destination id and arguments, and
     * has the entry's saved-state controller write into a fresh empty bundle that becomes extra.
     */
    constructor(entry: BackStackEntry, destinationId: Int) {
        kind = 2
        target = entry.id
        state = destinationId
        container = entry.arguments()
        val bundle = BundleUtils.bundleOf(*arrayOf<KeyValuePair>())
        extra = bundle
        entry.savedStateController.save(bundle)
    }
    constructor(graph: NavGraph) {
        kind = 3
        target = graph
        container = SparseMap(0)
    }
    /**
     * Restores the same four fields from a bundle; a missing id, args or saved-state key is passed
     * to SavedStateErrors.missingKey instead of being left null.
     */
    constructor(bundle: Bundle) {
        kind = 2
        target = bundle.getString("nav-entry-state:id")
            ?: SavedStateErrors.missingKey("nav-entry-state:id")
        state = com.bumptech.glide.f_2.i(bundle, "nav-entry-state:destination-id")
        container = bundle.getBundle("nav-entry-state:args")
            ?: SavedStateErrors.missingKey("nav-entry-state:args")
        extra = bundle.getBundle("nav-entry-state:saved-state")
            ?: SavedStateErrors.missingKey("nav-entry-state:saved-state")
    }
    /**
     * Kind 4 writes through slots into sink; extra is the shared SegmentBuffer whose window limits
     * every slot, starting at 65535 like state.
     */
    constructor(slots: SegmentList, sink: BufferedSink) {
        kind = 4
        target = slots
        container = sink
        state = 65535
        extra = SegmentBuffer(this, 0, 65535, null)
    }

    /**
     * Finds the destination with the given id. It checks this graph's own node map first, then, if
     * searchChildren is set, the nested graphs, then the parent graph. lastVisited is the graph
     * the search came from, so it is never entered again and the recursion cannot bounce between
     * parent and child.
     */
    fun findDestination(id: Int, lastVisited: NavDestination?, matchingDest: NavDestination?,
                        searchChildren: Boolean): NavDestination? {
        val nodes = container as SparseMap
        val destination = nodes.get(id) as NavDestination?
        var found: NavDestination? = null
        // Look up the id among the direct nodes first
        if (matchingDest != null) {
            // A shared id only matches the same destination under the same parent
            if (destination == matchingDest && destination!!.parent == matchingDest.parent) {
                return destination
            }
        } else if (destination != null) {
            return destination
        }
        val currentNode = target as NavGraph
        if (searchChildren) {
            // Then search the nested graphs, skipping the one just visited
            val children = SequenceUtils.asSequence(kotlin.jvm.internal.b_2(nodes, 7)).iterator()
            while (children.hasNext()) {
                val oneChild = children.next()
                if (oneChild is NavGraph && oneChild != lastVisited) {
                    found = oneChild.impl.findDestination(id, currentNode, matchingDest, true)
                    if (found != null) {
                        break
                    }
                }
            }
        }
        // Finally walk up to the parent graph unless it was just visited
        if (found == null) {
            val currentParent = currentNode.parent
            if (currentParent != null && currentParent != lastVisited) {
                // The parent also receives this graph as lastVisited, so it skips descending back
                // into it and keeps the same searchChildren setting.
                found = currentParent.impl.findDestination(id, currentNode, matchingDest,
                        searchChildren)
            }
        }
        return found
    }

    /**
     * Asks every child except lastVisited for a result to the request and keeps the best one via
     * maxOrNull. It optionally asks the parent as well, then returns the best of the default,
     * child and parent results; it returns null when all three are null.
     */
    fun collectResult(defaultResult: NavResult?, request: NavRequest, searchParent: Boolean,
                      lastVisited: NavDestination): NavResult? {
        val allResults: MutableList<NavResult?> = ArrayList()
        val currentNode = target as NavGraph

        // Match the children of this graph
        for (oneChild in currentNode) {
            // Don't call a child that was just visited
            val child = if (oneChild != lastVisited) oneChild.currentCallback(request) else null
            // Retain any non-null results
            if (child != null) {
                allResults.add(child)
            }
        }
        var bestChildResult = CollectionUtils.maxOrNull(allResults) as NavResult?

        // Match the parent graph as well when requested
        val innerParent = currentNode.parent
        var bestParentResult: NavResult? = null
        if (innerParent != null && searchParent && innerParent != lastVisited) {
            // Passing this graph lets the parent avoid calling back into it.
            bestParentResult = innerParent.findTimes(request, currentNode)
        }
        // Nulls are dropped first, so a missing child or parent result never competes with the
        // default.
        return CollectionUtils.maxOrNull(ArrayUtils.filterNotNull(arrayOf(defaultResult,
                bestChildResult, bestParentResult))) as NavResult?
    }

    /**
     * Registers a new metric under a unique, non-blank name and returns it. The index comes from
     * state, which counts metrics registered so far.
     */
    fun createMetric(
            key: String?,
            symbol: String?,
            description: String?,
            collectionHints: ArrayList<*>?,
            filteredCallTypes: ArrayList<*>?
    ): Metric {
        com.bumptech.glide.c_2.h(!StringUtils.isBlank(key), "missing metric name")
        var mutexCopy: Metric
        // The name check, the array growth and the index increment run under one lock, so two
        // callers cannot get the same index or both register one name.
        synchronized(target!!) {
            if ((container as MutableSet<*>).contains(key)) {
                throw java.lang.IllegalStateException("Metric with name $key already exists")
            }
            val metricIndex = state
            // Growth happens when the index about to be used is the last slot: with 5 slots, index
            // 4 triggers a copy to 10 before the metric is stored at 4.
            if (metricIndex + 1 == (extra as Array<*>).size) { // Grow the storage before it runs full
                extra = Arrays.copyOf(extra as Array<Metric?>, (extra as Array<*>).size + 5)
            }
            val metric = Metric(metricIndex, key, collectionHints, filteredCallTypes)
            (extra as Array<Metric?>)[metricIndex] = metric
            (container as MutableSet<String?>).add(key)
            // Advancing state only after the store keeps it equal to the number of registered
            // metrics.
            state++
            mutexCopy = metric
        }
        return mutexCopy
    }

    // Toggles the chip's filter and re-applies the filter in the hosting fragment
    fun toggleChip(v: View, multiCallback: MultiCallback<*>) {
        val imgBtn = target as ImageView
        // A full alpha of 255 is the only sign that the chip is enabled, so this must stay
        // consistent with the dimming applied in the constructor.
        val isEnabled = imgBtn.imageAlpha == 255
        val filterOpt = state
        val mTextView = container as TextView
        if (isEnabled) {
            imgBtn.imageAlpha = AppUtils.distanceThreshold
            mTextView.alpha = AppUtils.distanceThreshold / 100f
            // removeAll drops every copy of the code from the shared enabled list, not just one.
            AppUtils.routeNumbers.removeAll(listOf(filterOpt))
        } else {
            imgBtn.imageAlpha = 255
            mTextView.alpha = 1f
            AppUtils.routeNumbers.add(filterOpt)
        }
        // The callback's kind picks the host: 0 is the home screen, and any other value is treated
        // as the stop screen, with owner cast accordingly.
        when (multiCallback.kind){
            0 -> {
                // Home route chip
                val home = multiCallback.owner as HomeFragment
                val routes = home.allStops
                val anchor = multiCallback.extra as View
                home.showStops(anchor, routes)
                if (home.activity != null)
                    Snackbar
                        .make(
                            home.activity!!,
                            anchor,
                            home.resources.getString(R.string.filter_switch),
                            Snackbar.LENGTH_SHORT
                        )
                        .show()
                // pass the changed filter on to the service
                if (!AppUtils.isCannotUseFirebase(home.activity)) {
                    AppUtils.languageListener?.saveCompanyFilter(AppUtils.routeNumbers)
                }
            }
            else -> {
                // Stop route chip
                val stops = multiCallback.owner as StopFragment
                val routes = stops.filteredStops
                val anchor = multiCallback.extra as View
                stops.showStops(anchor, routes)
                Snackbar
                    .make(
                        stops.activity,
                        anchor,
                        stops.resources.getString(R.string.filter_switch),
                        Snackbar.LENGTH_SHORT
                    )
                    .show()
                // Map markers are refreshed only when the filtered stop list is non-empty.
                if (stops.filteredStops.isNotEmpty()) {
                    stops.addMarkers(StopFragment.filterValid(stops.filteredStops))
                }
                if (!AppUtils.isCannotUseFirebase(stops.activity)) {
                    AppUtils.languageListener?.saveCompanyFilter(AppUtils.routeNumbers)
                }
            }
        }
    }

    /**
     * Sends a source buffer on a slot within the smaller of the slot's window and the shared
     * window. If nothing is already queued and everything fits, it is written at once together
     * with endOfStream. Otherwise as much as the window allows goes out now, unless data is
     * already queued, and whatever remains in weight is appended to the slot's pending buffer.
     */
    fun writeBuffered(endOfStream: Boolean, jobNet: SegmentBuffer, weight: SourceBuffer, flush: Boolean) {
        val window = minOf(jobNet.window, (jobNet.controller.extra as SegmentBuffer).window)
        val segmentPinned = jobNet.pendingBuffer
        val hasPending = segmentPinned.size > 0L
        val size = weight.size.toInt()
        if (!hasPending && window >= size) {
            jobNet.write(size, weight, endOfStream)
        } else {
            // Write what the window allows now and queue the rest
            if (!hasPending && window > 0) {
                jobNet.write(window, weight, false)
            }
            segmentPinned.write(weight, weight.size.toInt())
            // Once a pending end-of-stream is set it stays set, so a later non-final write cannot
            // clear it.
            jobNet.pendingEndOfStream = endOfStream or jobNet.pendingEndOfStream
        }
        // IOException from the sink is rethrown unchecked, so callers need not declare it.
        if (flush) {
            try {
                (container as BufferedSink).flush()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }
    }

    // Shares the available window among all slots and writes what they were given
    fun flushAll() {
        val valvesContainer = target as SegmentList
        val liveSlots = valvesContainer.activeSlots()
        // shuffle so the window is not always handed out in the same order
        Collections.shuffle(liveSlots.asList())
        // Hands out the shared window in rounds. Each round gives every slot at most
        // ceil(remaining / slots left). A slot's need is its window or pending size, whichever is
        // smaller, minus what it already holds.
        var socketNumber = (extra as SegmentBuffer).window
        var carIdx: Int
        var stockLeft = liveSlots.size
        while (stockLeft > 0 && socketNumber > 0) {
            // Example: a window of 10 and slots needing 2, 8 and 8 give a share of 4. The first
            // gets 2, the next two get 4 each, and the window is used up. Because the share is at
            // least 1, each round with slots left allocates something, so the loop ends.
            val drainPipePerSocket = Math.ceil((socketNumber.toFloat() / stockLeft).toDouble()).toInt()
            carIdx = 0
            for (socketIdx in 0..stockLeft - 1) {
                if (socketNumber <= 0) {
                    break
                }
                val spannerGripper = liveSlots[socketIdx]
                val drainPipePerValve = minOf(socketNumber, minOf(
                        maxOf(0, minOf(spannerGripper.window, spannerGripper.pendingBuffer.size.toInt())) - spannerGripper.allocated, drainPipePerSocket))
                if (drainPipePerValve > 0) {
                    spannerGripper.allocated = spannerGripper.allocated + drainPipePerValve
                    socketNumber -= drainPipePerValve
                }
                // keep slots that can still take more in the next round
                if (maxOf(0, minOf(spannerGripper.window, spannerGripper.pendingBuffer.size.toInt())) - spannerGripper.allocated > 0) {
                    liveSlots[carIdx] = spannerGripper
                    carIdx++
                }
            }
            // Only slots still short are compacted to the front for the next round.
            stockLeft = carIdx
        }
        // flush
        val writeStatus = androidx.work.n_2()
        // Each active slot then writes exactly what it was given and its allocation is reset, so
        // none carries over to the next call.
        for (wkSlot in valvesContainer.activeSlots()) {
            wkSlot.writeBytes(wkSlot.allocated, writeStatus)
            wkSlot.allocated = 0
        }
        // The sink is flushed once after all writes, not per slot.
        if (writeStatus.a > 0) {
            try {
                (container as BufferedSink).flush()
            } catch (anException: IOException) {
                throw RuntimeException(anException)
            }

        }
    }

    // Widens the window of one slot, or of all slots when none is given, and writes what now fits
    fun flushSegment(tScheduleContract: SegmentBuffer?, meteringProfile: Int) {
        // Raises a window and pushes out data that the larger window now allows. With no slot
        // given, the shared window grows and all slots are redistributed through flushAll. With a
        // slot given, only that slot's window grows and it writes up to the smaller of its window
        // and its controller's shared window.
        if (tScheduleContract == null) {
            (extra as SegmentBuffer).incrementWindow(meteringProfile)
            flushAll()
        } else {
            tScheduleContract.incrementWindow(meteringProfile)
            val writeStatus = androidx.work.n_2()
            tScheduleContract.writeBytes(Math.min(
                    tScheduleContract.window, (tScheduleContract.controller.extra as SegmentBuffer).window), writeStatus)
            if (writeStatus.a > 0) {
                try {
                    (container as BufferedSink).flush()
                } catch (anException: IOException) {
                    throw RuntimeException(anException)
                }

            }
        }
    }

    /**
     * For kind 5 it prints the first state entries of container, for example state 3 with 4, 7, 9
     * gives "{4, 7, 9}", and state 0 gives "{}"; every other kind uses the default Object text.
     */
    override fun toString(): String {
        when (kind) {
            5 -> {
                val saveBuffer = StringBuilder().append('{')
                for (i in 0..state - 1) {
                    if (i != 0) {
                        saveBuffer.append(", ")
                    }
                    saveBuffer.append((container as IntArray)[i])
                }
                return saveBuffer.append('}').toString()
            }
            else -> {
                return super.toString()
            }
        }
    }

    companion object {
        @JvmField
        var instance: ChipHolder? = null

        @JvmField
        var handlerThread: HandlerThread? = null

        @JvmField
        var handler: Handler? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ChipHolder {
            if (instance == null) {
                instance = ChipHolder(0, 0)
            }
            return instance!!
        }
    }
}
