/*
 * Encoder singleton that passes an RolloutAssignmentData's variant, parameter key, parameter value
 * and template version to the e_2 context, each with its own field key.
 */
package app.encoding;

import n4.c_2;
import n4.d_2;
import n4.e_2;

import java.io.IOException;

public final class RolloutAssignmentEncoder implements d_2 {
    public static final RolloutAssignmentEncoder INSTANCE = new RolloutAssignmentEncoder();
    public static final c_2 rolloutVariantKey = c_2.a("rolloutVariant");
    public static final c_2 parameterKeyName = c_2.a("parameterKey");
    public static final c_2 parameterValueName = c_2.a("parameterValue");
    public static final c_2 templateVersionKey = c_2.a("templateVersion");

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        RolloutAssignmentBase assignment = (RolloutAssignmentBase)value;
        e_2 context = (e_2)encoderContext;
        RolloutVariant rolloutVariant = ((RolloutAssignmentData)assignment).rolloutVariant;
        // The variant is passed as a whole object rather than split into its rollout and variant
        // ids here.
        context.a(rolloutVariantKey, rolloutVariant);

        String parameterKey = ((RolloutAssignmentData)assignment).parameterKey;
        context.a(parameterKeyName, parameterKey);

        context.a(parameterValueName, ((RolloutAssignmentData)assignment).parameterValue);

        // templateVersion goes through the context's f method, the same one EventEncoder uses for
        // its timestamp, while the other three fields use a.
        context.f(templateVersionKey, ((RolloutAssignmentData)assignment).templateVersion);

    }
}
