/*
 * Kotlin coroutine continuation that holds the suspended state of StartTrackingUseCase.classify
 * and re-enters that method when the coroutine resumes.
 */
package app.config2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClassifyContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public StartTrackingUseCase savedGate;
   public final StartTrackingUseCase gate;

   public ClassifyContinuation(StartTrackingUseCase gate, Continuation continuation) {
      super(continuation);
      this.gate = gate;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label and keeps its lower bits, then hands this object back to
      // classify so it resumes from the saved state.
      this.label |= Integer.MIN_VALUE;
      return this.gate.classify(this);
   }
}
