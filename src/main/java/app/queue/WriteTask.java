/*
 * Runs one write of a queue entry against LocalStore's database as a Callable, either inserting or
 * updating the entry inside a transaction. The caller picks the operation in the constructor, and
 * call returns Kotlin's Unit because there is no result to report.
 */
package app.queue;

import app.database.SqlDatabase;

import kotlin.Unit;

import app.sql.SqlStatement;

import frame.QueueEntry;

import java.util.concurrent.Callable;

public final class WriteTask implements Callable {
   public final int operation;
   public final LocalStore store;
   public final QueueEntry entry;

   public WriteTask(LocalStore store, QueueEntry entry, int operation) {
      this.operation = operation;
      this.store = store;
      this.entry = entry;
   }

   // Operation 0 inserts the entry, any other value updates it; both run in a transaction.
   @Override
   public final Object call() {
      switch (this.operation) {
         case 0: {
            LocalStore store = this.store;
            SqlDatabase database = store.database;
            // Success is marked only after the insert returns, so a throw from the insert ends the
            // transaction without marking it successful.
            database.beginTransaction();

            try {
               store.insertAdapter.insert(this.entry);
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }

            return Unit.INSTANCE;
         }
         default: {
            LocalStore store = this.store;
            SqlDatabase database = store.database;
            database.beginTransaction();

            try {
               UpdateAdapter adapter = store.updateAdapter;
               QueueEntry entry = this.entry;
               // The statement comes from the update adapter and is released in the finally block,
               // so it goes back even when bind or execute throws.
               SqlStatement statement = adapter.acquire();

               try {
                  adapter.bind(statement, entry);
                  statement.execute();
               } finally {
                  adapter.release(statement);
               }

               // Reached only when the update ran without throwing. endTransaction below still
               // runs in every case.
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }

            return Unit.INSTANCE;
         }
      }
   }
}
