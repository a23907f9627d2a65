/*
 * Kotlin coroutine continuation for IntroFragmentBinding.save: it keeps the result and step label
 * between suspensions and re-enters save with itself on resumption.
 */
package app.config2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.support.IntroFragmentBinding;

public final class SaveContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public IntroFragmentBinding savedBinding;
   public final IntroFragmentBinding binding;

   public SaveContinuation(IntroFragmentBinding binding, Continuation continuation) {
      super(continuation);
      this.binding = binding;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label and keeps its lower bits, so save receives its saved state
      // back.
      this.label |= Integer.MIN_VALUE;
      return this.binding.save(this);
   }
}
