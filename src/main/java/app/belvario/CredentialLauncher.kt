/*
 * Runs one of two callbacks chosen by kind, and reads its untyped fields as different types
 * depending on that kind. Kind 0 sets the flag and calls owner.a with the entry and s_2.a. Any
 * other kind starts HiddenActivity carrying the credential handle's pending intent.
 */
package app.belvario

import A0.k_2
import A0.y_2
import B4.l_2
import D0.f_2
import kotlin.jvm.internal.Ref
import p4.w_2
import q4.s_2
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import com.google.android.gms.identitycredentials.PendingGetCredentialHandle
import java.util.concurrent.Executor

class CredentialLauncher(
    val flagRef: Any?,
    val owner: Any?,
    val executor: Any?,
    val options: Any?,
    val kind: Int
) : l_2 {
    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                val entry = arg as k_2
                (flagRef as Ref.BooleanRef).element = true
                val noArgs = s_2.a
                (owner as f_2).a(
                    executor as y_2,
                    options as Bundle?,
                    entry, noArgs
                )
            }
            else -> {
                val handle = arg as PendingGetCredentialHandle
                val cancellationSignal = flagRef as CancellationSignal?
                if (!X.d_2.a(cancellationSignal)) {
                    val controller = owner as b0.a_2
                    val creBridgeIntent = Intent(controller.e, HiddenActivity::class.java)
                    Y.d_2.a(controller.i, creBridgeIntent, "BEGIN_SIGN_IN")

                    creBridgeIntent.putExtra("EXTRA_FLOW_PENDING_INTENT", handle.getPendingIntent())
                    try {
                        controller.e.startActivity(creBridgeIntent)
                    } catch (e : Exception) {
                        // If starting the activity throws, the signal is checked again and X.b_2
                        // built from options is posted on the executor, so the exception does not
                        // escape.
                        if (!X.d_2.a(cancellationSignal)) (executor as Executor).execute(X.b_2(options as S.c_2, 8))
                    }
                }
            }
        }
        return w_2.a
    }
}
