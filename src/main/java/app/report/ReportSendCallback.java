/*
 * Receives the transport's completion for one report and passes it to the caller's ResultCallback:
 * fail with the exception, or complete with the report. If the report was sent within two seconds
 * of the limiter's start, success first starts a LatchedTask thread holding a latch and waits up
 * to two seconds for it before completing.
 */
package app.report;

import app.task.LatchedTask;

import app.event.CompletionListener;

import app.installation.ExecutorHolder;
import app.installation.InstallationReport;

import app.callback.ResultCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ReportSendCallback implements CompletionListener {
   public final ReportRateLimiter limiter;
   public final ResultCallback callback;
   public final boolean justStarted;
   public final InstallationReport report;

   public ReportSendCallback(ReportRateLimiter limiter, ResultCallback callback, boolean justStarted, InstallationReport report) {
      this.limiter = limiter;
      this.callback = callback;
      this.justStarted = justStarted;
      this.report = report;
   }

   @Override
   public final void onComplete(Exception exception) {
      ResultCallback callback = this.callback;
      // A failure goes straight to fail, and the report is not passed on.
      if (exception != null) {
         callback.fail(exception);
      } else {
         if (this.justStarted) {
            CountDownLatch latch = new CountDownLatch(1);
            new Thread(new LatchedTask(this.limiter, 14, latch)).start();
            TimeUnit unit = TimeUnit.SECONDS;
            ExecutorService executor = ExecutorHolder.executor;
            boolean interrupted = false;

            // Waits up to two seconds for the latch, deferring interrupts until the wait is over.
            try {
               long remaining = unit.toNanos(2L);
               long deadline = System.nanoTime() + remaining;

               while (true) {
                  try {
                     // await returns either on the countdown or at the timeout, and both end the
                     // loop, so complete still runs if the latch never opens.
                     latch.await(remaining, TimeUnit.NANOSECONDS);
                     break;
                  } catch (InterruptedException ignored) {
                     interrupted = true;
                     // Recomputing from the fixed deadline keeps the total wait at two seconds. A
                     // negative remainder makes await return at once.
                     remaining = deadline - System.nanoTime();
                  }
               }
            } finally {
               if (interrupted) {
                  // Restores the interrupt flag that the loop swallowed, so code further up the
                  // stack still sees it.
                  Thread.currentThread().interrupt();
               }
            }
         }

         callback.complete(this.report);
      }
   }
}
