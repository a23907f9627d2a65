/*
 * Sends crash reports through a Transport and keeps a 0 to 100 pressure level that rises while its
 * bounded queue stays full. The constructor sizes a single-thread executor's queue from the
 * configured capacity and records a monotonic start time. updateLevel moves the level over
 * wall-clock intervals, and sendReport schedules each report at highest priority with a
 * ReportSendCallback that finishes the caller's callback.
 */
package app.report;

import app.event.Event;
import app.event.Priority;

import app.encoding.EncodedPayload;
import app.installation.InstallationReport;

import android.os.SystemClock;
import android.util.Log;

import app.transport.Transport;

import app.callback.ResultCallback;

import app.settings.RateLimitConfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.support.RateLimitListener;

public final class ReportRateLimiter {
   public final double capacity;
   public final double multiplier;
   public final long stepMillis;
   public final int queueCapacity;
   public final ArrayBlockingQueue queue;
   public final ThreadPoolExecutor executor;
   public final Transport transport;
   public final RateLimitListener listener;
   public final long startTime;
   public int level;
   /**
    * Zero means no update has been stamped yet; updateLevel treats it as unset.
    */
   public long lastUpdated;

   public ReportRateLimiter(Transport transport, RateLimitConfig config, RateLimitListener listener) {
      double capacity = config.capacity;
      // The configured seconds become milliseconds. A zero step makes the division in updateLevel
      // throw ArithmeticException.
      long stepMillis = config.stepSeconds * 1000L;
      this.capacity = capacity;
      this.multiplier = config.multiplier;
      this.stepMillis = stepMillis;
      this.transport = transport;
      this.listener = listener;
      this.startTime = SystemClock.elapsedRealtime();
      // The double capacity is truncated, so 10.9 gives a queue of 10. ArrayBlockingQueue rejects
      // a capacity below 1 with IllegalArgumentException.
      int queueCapacity = (int)this.capacity;
      this.queueCapacity = queueCapacity;
      ArrayBlockingQueue queue = new ArrayBlockingQueue(queueCapacity);
      this.queue = queue;
      this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
      this.level = 0;
      this.lastUpdated = 0L;
   }

   // Raises the level while the queue is full and lowers it otherwise, one step per elapsed interval, kept within 0..100.
   public final int updateLevel() {
      long lastUpdated = this.lastUpdated;
      // The first call stamps the current time, so it computes zero steps and leaves the level
      // unchanged.
      if (lastUpdated == 0L) {
         this.lastUpdated = System.currentTimeMillis();
      }

      // For example, with a step of 60000 ms and 150000 ms elapsed, steps is 2. With the queue
      // full and the level at 99, the new level is min(100, 101), which is 100.
      int steps = (int)((System.currentTimeMillis() - this.lastUpdated) / this.stepMillis);
      int level;
      if (this.queue.size() == this.queueCapacity) {
         level = Math.min(100, this.level + steps);
      } else {
         level = Math.max(0, this.level - steps);
      }

      // lastUpdated is reset only when the level changes, so partial intervals keep adding up
      // until they make a whole step.
      if (this.level != level) {
         this.level = level;
         this.lastUpdated = System.currentTimeMillis();
      }

      return level;
   }

   public final void sendReport(InstallationReport report, ResultCallback callback) {
      String message = "Sending report through Google DataTransport: " + report.reportId;
      // Priority 3 is Log.DEBUG, so the message is logged only when debug logging is enabled for
      // that tag.
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
         Log.d("FirebaseCrashlytics", message, null);
      }

      // True while within two seconds of construction.
      boolean justStarted;
      // Uses elapsedRealtime, the same monotonic clock as startTime, so changes to the wall clock
      // don't affect this check.
      if (SystemClock.elapsedRealtime() - this.startTime < 2000L) {
         justStarted = true;
      } else {
         justStarted = false;
      }

      Priority priority = Priority.HIGHEST;
      EncodedPayload payload = report.payload;
      this.transport.schedule(new Event(payload, priority, null), new ReportSendCallback(this, callback, justStarted, report));
   }
}
