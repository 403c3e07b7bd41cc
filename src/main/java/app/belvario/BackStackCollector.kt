/*
 * Sets a shared flag, then hands owner.a the entry's b_3, the bundle, the entry and a slice of
 * earlier entries.
 */
package app.belvario

import A0.k_2
import B4.l_2
import D0.f_2
import android.os.Bundle
import kotlin.jvm.internal.Ref
import p4.w_2
import q4.s_2

class BackStackCollector(
    val flagRef: Ref.BooleanRef,
    val entries: ArrayList<k_2>,
    val indexRef: Ref.IntRef,
    val owner: f_2,
    val args: Bundle?
) : l_2 {

    override fun invoke(arg: Any?): Any {
        val entry = arg as k_2
        flagRef.element = true
        val i = entries.indexOf(entry)
        // Index 2 with the entry at 4 gives subList(2, 5) and moves the index to 5; a missing
        // entry passes s_2.a and leaves the index unchanged.
        val savedEntries = if (i != -1) {
            val start = indexRef.element
            val endIndexExclusive = i + 1
            val list = entries.subList(start, endIndexExclusive)
            indexRef.element = endIndexExclusive
            list
        } else s_2.a
        val navigator = owner
        val destination = entry.b_3
        val entriesToAdd = savedEntries
        navigator.a(destination, args, entry, entriesToAdd)
        return w_2.a
    }
}
