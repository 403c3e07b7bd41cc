/*
 * Returns true when the string is absent from owner.b(); both kinds run the same test.
 */
package app.belvario

import A0.u_2
import B4.l_2

class KeyFilter(val owner: u_2, val kind: Int) : l_2 {
    override fun invoke(arg: Any?): Boolean {
        val savedState = arg as String
        return when (kind) {
            0 -> !owner.b().contains(savedState)
            else -> !owner.b().contains(savedState)
        }
    }
}
