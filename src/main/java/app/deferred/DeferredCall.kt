/*
 * Turns a kind code into a pending intent from the owner: 0 passes 0, 1 passes 2, anything else
 * passes 1.
 */
package app.deferred

class DeferredCall(private val owner: LocationRequester, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (this.kind) {
            0 -> this.owner.createPendingIntent(0)
            1 -> this.owner.createPendingIntent(2)
            else -> this.owner.createPendingIntent(1)
        }
    }
}
