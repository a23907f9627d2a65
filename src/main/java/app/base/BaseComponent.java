/*
 * Base for components that pass null for all three parent constructor arguments.
 */
package app.base;

import app.component.AbstractComponent;

public abstract class BaseComponent extends AbstractComponent {
   protected BaseComponent() {
      super(null, null, null);
   }
}
