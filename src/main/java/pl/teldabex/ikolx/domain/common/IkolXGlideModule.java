/*
 * Declares a final subclass of x3_2 that adds no members.
 */
package pl.teldabex.ikolx.domain.common;

import T2.x3_2;

public final class IkolXGlideModule extends x3_2 {
}
