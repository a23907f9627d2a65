/*
 * Wraps an SQL database together with the adapters that write queue entries and run prepared
 * statements against it, and turns stored text codes back into EventType values. All adapters are
 * built once in the constructor, so callers such as WriteTask reuse the same insert and update
 * adapters inside their own transactions.
 */
package app.queue;

import app.database.SqlDatabase;

import app.store.DataStoreFiles;

import app.location.EventType;

public final class LocalStore {
   public final SqlDatabase database;
   public final DataStoreFiles lock = new DataStoreFiles(11);
   public final QueueInsertAdapter insertAdapter;
   public final UpdateAdapter updateAdapter;
   public final StatementAdapter deleteAdapter;
   public final StatementAdapter queryAdapter;

   public LocalStore(SqlDatabase database) {
      this.database = database;
      this.insertAdapter = new QueueInsertAdapter(this, database);
      this.updateAdapter = new UpdateAdapter(database, 0);
      this.deleteAdapter = new StatementAdapter(database, 0);
      this.queryAdapter = new StatementAdapter(database, 1);
      new StatementAdapter(database, 2);
   }

   /**
    * Matches the exact, case-sensitive text against ten codes, and each code maps to the EventType
    * constant of the same name. The store argument is never read. A null value throws
    * NullPointerException from the string switch.
    */
   public static EventType toEventType(LocalStore store, String value) {
      EventType type;
      switch (value) {
         case "GTAUP":
            type = EventType.GTAUP;
            break;
         case "GTDGN":
            type = EventType.GTDGN;
            break;
         case "GTFRI":
            type = EventType.GTFRI;
            break;
         case "GTINI":
            type = EventType.GTINI;
            break;
         case "GTMMR":
            type = EventType.GTMMR;
            break;
         case "GTPNA":
            type = EventType.GTPNA;
            break;
         case "GTPNF":
            type = EventType.GTPNF;
            break;
         case "GTPOL":
            type = EventType.GTPOL;
            break;
         case "GTSOS":
            type = EventType.GTSOS;
            break;
         case "GTWHC":
            type = EventType.GTWHC;
            break;
         // Any other text, such as "gtsos" in lower case, throws IllegalArgumentException with the
         // rejected value in the message.
         default:
            StringBuilder message = new StringBuilder();
            message.append("Can't convert value to enum, unknown value: ");
            message.append(value);
            throw new IllegalArgumentException(message.toString());
      }

      return type;
   }
}
