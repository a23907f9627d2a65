/*
 * A function reference to createSegment on class i. invoke unboxes the first argument to a long,
 * casts the second to a nullable j_2, and returns a new j_2 built from both with 0 as the third
 * argument.
 */
package s6

import kotlin.jvm.internal.FunctionReferenceImpl

class f_2(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
): FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<Any?, Any?, Any?> {
    override fun invoke(o: Any?, o1: Any?): Any {
        val longValue = (o as Number).toLong()
        val previous = o1 as j_2?
        i.a
        return j_2(longValue, previous, 0)
    }

    companion object {
        @JvmField
        val d: f_2 = f_2(2, i::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1)
    }
}
