/*
 * Looks up Throwable.addSuppressed(Throwable) by reflection once, when the object is first
 * accessed, and exposes it as a nullable Method.
 */
package reflection

import java.lang.reflect.Method

object ThrowableCompat {
    /**
     * Null when no public addSuppressed taking exactly one Throwable parameter is found.
     */
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        var add: Method? = null

        for (method in methods) {
            if (method.name == "addSuppressed") {
                val params = method.parameterTypes
                val param = if (params.size == 1) params[0] else null
                if (param == Throwable::class.java) {
                    add = method
                    break
                }
            }
        }

        addSuppressedMethod = add

        // getSuppressed is looked up, but the result is not kept
        for (method in methods) {
            if (method.name == "getSuppressed") {
                break
            }
        }
    }
}
