/*
 * Kotlin coroutine continuation that holds the suspended state of ConfigOwner.process and calls
 * that method again when the coroutine resumes.
 */
package app.config2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.config.ConfigOwner;

public final class ProcessContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public ConfigOwner savedOwner;
   public final ConfigOwner owner;

   public ProcessContinuation(ConfigOwner owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label and keeps its lower bits before process is re-entered with this
      // same object.
      this.label |= Integer.MIN_VALUE;
      return this.owner.process(this);
   }
}
