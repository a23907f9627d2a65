/*
 * An abstract unchecked exception that keeps a Fragment in d alongside its message.
 */
package t0

import androidx.fragment.app.Fragment

abstract class h_2(
    val d: Fragment,
    message: String?
): RuntimeException(message)
