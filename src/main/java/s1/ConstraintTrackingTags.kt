/*
 * Holds one shared log tag built with the logger's prefix helper.
 */
package s1

import f1.Logger

object ConstraintTrackingTags {
    @JvmField
    val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
}
