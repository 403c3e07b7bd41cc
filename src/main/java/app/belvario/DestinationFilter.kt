/*
 * Returns true when owner.k has no key equal to the destination's b_3.a; both kinds run the same
 * test.
 */
package app.belvario

import A0.y_2
import B4.l_2
import D0.f_2

class DestinationFilter(val owner: f_2, val kind: Int) : l_2 {
    override fun invoke(arg: Any?): Boolean {
        val destination = arg as y_2
        return when (kind) {
            0 -> !owner.k.containsKey(destination.b_3.a)
            else -> !owner.k.containsKey(destination.b_3.a)
        }
    }
}
