/*
 * Factories for global navigation actions, each wrapping its argument in a NavDirections object: a
 * locator entity for the start screen, a type string for the web screen.
 */
package pl.teldabex.ikolx;

import androidx.navigation.NavDirections;

import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity;

public abstract class MainNavigationActions {
    public static NavDirections startFragmentAction(LocatorEntity locatorEntity) {
        return new MainNavigationDirections.ActionGlobalStartFragment(locatorEntity);
    }

    public static NavDirections webFragmentAction(String type) {
        return new MainNavigationDirections.ActionGlobalWebFragment(type);
    }
}
