/*
 * Holds a one-element array built by l_2 from this object's class.
 */
package app.session

object DelegatedProperties {
    val delegatedProperties: Array<f6.g_2<*>> = arrayOf(kotlin.jvm.internal.l_2(DelegatedProperties::class.java))
}
