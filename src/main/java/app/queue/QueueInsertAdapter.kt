/*
 * Turns one queued entry into one row of the Queue table. The SQL text names the columns in a
 * fixed order, and the binding method fills parameter positions 1 to 28 from the entry and its
 * frame in that same order. Positions 1 to 3 come from the entry itself and the rest from its
 * frame. A position that drifts out of step with the column list would write values into the wrong
 * columns.
 */
package app.queue

import M0.g_2
import M0.p_2
import R0.j_2
import app.location.FrameType
import com.google.gson.Gson
import frame.QueueEntry

/**
 * Insert adapter for the Queue table. Rows are replaced on conflict, and an `id`
 * of 0 is bound as NULL so that SQLite assigns a new one.
 *
 * Binds 28 columns.
 */
class QueueInsertAdapter(val dao: LocalStore, database: p_2) : g_2<QueueEntry>(database) {

    /**
     * The VALUES list holds 28 placeholders, one per column in the order named, so adding a column
     * needs a name here, a placeholder and a matching binding below.
     */
    override fun n(): String =
        "INSERT OR REPLACE INTO `Queue` (" +
        "`id`,`priority`,`enqueue_timestamp`," +
        "`type`,`imei`,`activation_code`," +
        "`accuracy`,`speed`,`azimuth`,`altitude`," +
        "`longitude`,`latitude`,`location_time`," +
        "`mcc`,`mnc`,`lac`,`cid`,`battery`,`is_power_connected`,`detected_activity`," +
        "`service_config`,`diagnostic_info`," +
        "`application_version_code`,`last_foreground_timestamp`,`last_fcm_received_timestamp`," +
        "`send_time`,`counter`,`extras`" +
        ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Priority is stored as its ordinal, so reordering the Priority constants would change the
     * meaning of rows already stored.
     */
    override fun s(statement: j_2, entity: QueueEntry) {
        // 1: id (0 becomes NULL through nullif(?, 0) in SQL)
        statement.E(1, entity.id.toLong())
        // 2: priority (enum → int ordinal)
        statement.E(2, entity.priority.ordinal.toLong())
        // 3: enqueue_timestamp
        statement.E(3, entity.enqueueTimestamp.toLong())

        // Frame fields inlined at positions 4-28
        val frame = entity.frame
        // The type column gets the constant's name, spelled out case by case, and any FrameType
        // without a branch here throws, so a new type can't be saved until it gets one.
        val typeStr = when (frame.type) {
            FrameType.GTAUP -> "GTAUP"
            FrameType.GTDGN -> "GTDGN"
            FrameType.GTFRI -> "GTFRI"
            FrameType.GTINI -> "GTINI"
            FrameType.GTMMR -> "GTMMR"
            FrameType.GTPNA -> "GTPNA"
            FrameType.GTPNF -> "GTPNF"
            FrameType.GTPOL -> "GTPOL"
            FrameType.GTSOS -> "GTSOS"
            FrameType.GTWHC -> "GTWHC"
            else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: " + frame.type)
        }
        statement.m(4, typeStr)
        statement.m(5, frame.imei)
        statement.m(6, frame.activationCode)
        statement.t(7, frame.accuracy)
        statement.t(8, frame.speed)
        statement.t(9, frame.azimuth)
        statement.t(10, frame.altitude)
        statement.t(11, frame.longitude)
        statement.t(12, frame.latitude)
        // This timestamp and those at positions 24 to 26 are written as the Long from their time
        // property.
        statement.E(13, frame.locationTime.time)
        statement.m(14, frame.mcc)
        statement.m(15, frame.mnc)
        statement.m(16, frame.lac)
        statement.m(17, frame.cid)
        statement.E(18, frame.battery)
        // The flag is written as 1 for true and 0 for false.
        statement.E(19, if (frame.isPowerConnected) 1L else 0L)
        statement.m(20, frame.detectedActivity)
        statement.m(21, frame.serviceConfig)
        statement.m(22, frame.diagnosticInfo)
        statement.E(23, frame.applicationVersionCode)
        statement.E(24, frame.lastForegroundTimestamp.time)
        statement.E(25, frame.lastFcmReceivedTimestamp.time)
        statement.E(26, frame.sendTime.time)
        statement.E(27, frame.counter)
        // 28: extras as JSON, or NULL when absent
        val extrasJson = frame.extras?.let { Gson().toJson(it) }
        if (extrasJson == null) {
            statement.r(28)
        } else {
            statement.m(28, extrasJson)
        }
    }
}
