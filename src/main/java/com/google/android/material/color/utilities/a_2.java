package com.google.android.material.color.utilities;

import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.service.RouteEtaMatcher;

import java.util.List;
import java.util.function.Function;

/**
 * App class under an obfuscated name, two functions picked by kind: 4 finds, in one company's
 * route list, the route an ETA belongs to; any other kind ends a failed route load with null.
 */
public final class a_2 implements Function {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 4:
                return ((List) o).stream().filter(new RouteEtaMatcher((BusETAData) target, 4)).findFirst();
            default:
                // LoadErrorHandler has recorded the failure already.
                return null;
        }
    }
}
