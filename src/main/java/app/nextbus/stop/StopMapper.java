/*
 * Function whose kind, fixed at construction, picks one mapping: kind 0 reads a bus stop's
 * company, while kinds 1 through 28 and any other value each pass a DynamicScheme to a different
 * static method of MaterialDynamicColors and return its result unchanged. The input type must
 * match the kind, or the cast throws ClassCastException.
 */
package app.nextbus.stop;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.ralriria.nextbus.model.BusStop;

import java.util.function.Function;

public final class StopMapper implements Function {
    public final int kind;

    public StopMapper(int i) { this.kind = i; }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // The company code comes back boxed as an Object, for example a company 5 stop
                // maps to 5, so stops can be grouped or compared by company.
                return ((BusStop) obj).getCompany();
            case 1:
                // Kinds 1 to 28 differ only in which static method is called; the scheme itself is
                // not changed here.
                return MaterialDynamicColors.m1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.b2((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.M((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.k((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.m((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.o0((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.r((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.e((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.F((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.c0((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.f0((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.G0((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.i((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.F0((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.e2((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.D0((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.V((DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.a2((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.s0((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.o((DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.s1((DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.T1((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.h0((DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.A0((DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.Y((DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.W0((DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.H((DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.G((DynamicScheme) obj);
            default:
                // Kind 29 and every unlisted value, negative ones included, end here, so an
                // unexpected kind still yields a result rather than an error.
                return MaterialDynamicColors.v((DynamicScheme) obj);
        }
    }
}
