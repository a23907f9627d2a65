package app.queue

import app.location.Priority
import java.util.concurrent.Callable

class QueueDeleteTask(
    val db: LocalStore,
    val priority: Priority,
    val enqueueTimestamp: Int
) : Callable<Unit> {
    // Binds priority and enqueueTimestamp to the DAO's shared statement and runs it in a transaction
    override fun call() {
        val sharedStatement = db.deleteAdapter
        val database = db.database
        val stmt = sharedStatement.a()
        // Priority is bound as its ordinal, matching how QueueInsertAdapter stores it.
        stmt.E(1, priority.ordinal.toLong())
        stmt.E(2, enqueueTimestamp.toLong())
        try {
            database.c()
            try {
                stmt.e()
                database.o()
            } finally {
                database.j()
            }
        } finally {
            // Runs even if the transaction calls throw, so the statement is always handed back.
            sharedStatement.p(stmt)
        }
    }
}
