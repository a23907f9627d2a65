package app.activity;

import N5.h_2;
import N5.m_2;

import Y2.b_2;
import Y2.d_2;

import java.util.ArrayList;
import java.util.Iterator;

import w2.F_2;

/**
 * Supplies one of two results, chosen by variant: 0 builds the list of activity types, and any
 * other value returns M5.k_2.a.
 */
public final class ActivityTypeSupplier implements Z5.a_2 {
    // selects which body invoke() runs
    public final int variant;

    public ActivityTypeSupplier(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Each type is wrapped with the second argument 0, and the order of this array is
                // the order of the result list.
                Integer[] activityTypes = {0, 1, 8, 3, 7};
                ArrayList typeList = new ArrayList(new h_2(activityTypes, true));
                ArrayList transitions = new ArrayList(m_2.g(typeList));
                Iterator it = typeList.iterator();
                while (it.hasNext()) {
                    int activityType = ((Number) it.next()).intValue();
                    b_2.b(0);
                    // The check passes only when activityType is not -1, and none of the listed
                    // values is -1.
                    F_2.l("Activity type not set.", activityType != -1);
                    transitions.add(new b_2(activityType, 0));
                }
                return new d_2(transitions, null, null, null);
            default:
                return M5.k_2.a;
        }
    }
}
