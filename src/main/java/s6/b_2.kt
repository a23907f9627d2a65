/*
 * A one-argument callback that casts its argument to a nullable Throwable and passes k.e to e.f.
 * For any d other than 0, it first stores k.e into e through d_2.h.
 */
package s6

import kotlin.jvm.internal.Lambda

class b_2(
    val e: d_2,
    val k: c_2,
    val d: Int
): Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any =
        when(d) {
            0 -> {
                o as Throwable?
                e.f(k.e)
                Unit
            }

            else -> {
                o as Throwable?
                d_2.h.set(e, k.e)
                e.f(k.e)
                Unit
            }
        }
}
