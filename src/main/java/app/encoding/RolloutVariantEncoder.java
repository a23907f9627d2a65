/*
 * Encoder singleton that casts the value to RolloutVariantData and passes its rolloutId and
 * variantId strings to the e_2 context under their own field keys, in that order.
 */
package app.encoding;

import n4.c_2;
import n4.d_2;
import n4.e_2;

import java.io.IOException;

public final class RolloutVariantEncoder implements d_2 {
    public static final RolloutVariantEncoder INSTANCE = new RolloutVariantEncoder();
    public static final c_2 rolloutIdKey = c_2.a("rolloutId");
    public static final c_2 variantIdKey = c_2.a("variantId");

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        RolloutVariant variant = (RolloutVariant)value;
        e_2 context = (e_2)encoderContext;
        String rolloutId = ((RolloutVariantData)variant).rolloutId;
        context.a(rolloutIdKey, rolloutId);

        context.a(variantIdKey, ((RolloutVariantData)variant).variantId);
    }
}
