package app.activity;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Supplies one of two results, chosen by variant: 0 builds the transition request for the listed
 * activity types, and any other value returns Unit.
 */
public final class TransitionRequestSupplier implements Function0<Object> {
    // selects which body invoke() runs
    public final int variant;

    public TransitionRequestSupplier(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Each type is wrapped with the second argument 0, and the order of this array is
                // the order of the result list.
                Integer[] activityTypes = {DetectedActivity.IN_VEHICLE, DetectedActivity.ON_BICYCLE, DetectedActivity.RUNNING, DetectedActivity.STILL, DetectedActivity.WALKING};
                ArrayList<Integer> typeList = new ArrayList<>(Arrays.asList(activityTypes));
                ArrayList<ActivityTransition> transitions = new ArrayList<>(typeList.size());
                Iterator it = typeList.iterator();
                while (it.hasNext()) {
                    int activityType = ((Number) it.next()).intValue();
                    // The builder checks the type is set; none of the listed values is -1.
                    transitions.add(new ActivityTransition.Builder()
                            .setActivityType(activityType)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                            .build());
                }
                return new ActivityTransitionRequest(transitions);
            default:
                return Unit.INSTANCE;
        }
    }
}
