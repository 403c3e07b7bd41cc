/*
 * Sets both shared flags before passing the entry, the restoring flag and args to owner.l, so both
 * flags are already true during that call.
 */
package app.belvario

import A0.k_2
import B4.l_2
import D0.f_2
import kotlin.jvm.internal.Ref
import p4.w_2
import q4.i_2

class EntryAction(val firstFlag: Ref.BooleanRef, val secondFlag: Ref.BooleanRef, val owner: f_2, val restoring: Boolean,
    val args: i_2
) : l_2 {
    override fun invoke(arg: Any?): Any {
        val entry = arg as k_2
        firstFlag.element = true
        secondFlag.element = true
        owner.l(entry, restoring, args)
        return w_2.a
    }
}
