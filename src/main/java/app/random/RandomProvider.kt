/*
 * Supplies a Random taken from a Holder on each call.
 */
package app.random

import app.holder.Holder
import java.util.Random

class RandomProvider : RandomSource() {
    val randomHolder = Holder(1)

    override fun random(): Random {
        return randomHolder.get() as Random
    }
}
