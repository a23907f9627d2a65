/*
 * Implements several callback interfaces in one class, with each method answering for a different
 * interface. The variant fixed at construction only affects a(), where it picks which value is
 * read and how that value is cast. The other methods do four things: delegate to or wrap component
 * registration from the Firebase components library, point media readers at a file descriptor, log
 * a failed task, and build byte strings from hex or UTF-8 text.
 */
package s4

import H1.G_2

import L6.j_2

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.util.Log

import b3.F_2

import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.O3_2
import com.google.android.gms.internal.measurement.P3_2
import com.google.android.gms.internal.measurement.Q3_2
import com.google.android.gms.internal.measurement.R3_2
import com.google.android.gms.internal.measurement.S2_2
import com.google.android.gms.internal.measurement.U2_2
import com.google.android.gms.internal.measurement.Z2_2
import com.google.android.gms.internal.measurement.b3_2
import com.google.android.gms.internal.measurement.h4_2
import com.google.android.gms.internal.measurement.j4_2
import com.google.android.gms.internal.measurement.l3_2
import com.google.android.gms.internal.measurement.n3_2
import com.google.android.gms.internal.measurement.r3_2
import com.google.android.gms.internal.measurement.t3
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.firebase.components.ComponentRegistrar

import g3.r

import java.io.IOException

/**
 * One implementation shared by several callback interfaces; [variant] selects what [a] returns.
 */
class SharedCallbacks(val variant: Int) : G_2, V3.f_2, V3.e_2, V1.a_2, g3.b_2, F_2 {

    override fun a(): Any? {
        // Variants 15 through 28 each select one branch, and any other variant, including
        // negatives, falls to the else branch. Variants 15, 17 and 21 narrow a Long to Int, which
        // keeps only the low 32 bits. A stored value of another type than the cast expects throws
        // ClassCastException.
        when (variant) {
            15 -> {
                S2_2.e.get() as U2_2
                return (U2_2.P.a() as Long).toInt()
            }
            16 -> {
                h4_2.e.get() as j4_2
                return j4_2.b.a() as Boolean
            }
            17 -> {
                S2_2.e.get() as U2_2
                return (U2_2.m.a() as Long).toInt()
            }
            18 -> {
                S2_2.e.get() as U2_2
                return U2_2.W.a() as Long
            }
            19 -> {
                S2_2.e.get() as U2_2
                return U2_2.r.a() as Long
            }
            20 -> {
                S2_2.e.get() as U2_2
                return U2_2.H.a() as Long
            }
            21 -> {
                S2_2.e.get() as U2_2
                return (U2_2.o.a() as Long).toInt()
            }
            22 -> {
                P3_2.e.get() as R3_2
                return R3_2.e.a() as String?
            }
            23 -> {
                S2_2.e.get() as U2_2
                return U2_2.d.a() as Long
            }
            24 -> {
                S2_2.e.get() as U2_2
                return U2_2.E.a() as Long
            }
            25 -> {
                Z2_2.e.get() as b3_2
                return b3_2.b.a() as Boolean
            }
            26 -> {
                S2_2.e.get() as U2_2
                return U2_2.u.a() as String?
            }
            27 -> {
                r3_2.e.get() as t3
                return t3.c.a() as Boolean
            }
            28 -> {
                O3_2.e.get() as Q3_2
                return Q3_2.a.a() as Boolean
            }
            else -> {
                l3_2.e.get() as n3_2
                return n3_2.b.a() as Boolean
            }
        }
    }

    override fun b(container: B4.G_2): Any? {
        // Delegates to the analytics connector registrar's component lambda with the given
        // container.
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    @Suppress("UNCHECKED_CAST")
    override fun c(registrar: ComponentRegistrar): List<Any> {
        val list = ArrayList<Any>()
        // Components are rebuilt in order, and unnamed ones pass through unchanged, so the result
        // keeps the size and order of the registrar's list. The unchecked cast means a
        // non-matching element fails only when it is reached.
        for (entry in registrar.components as List<V3.b_2>) {
            var component = entry
            val name = component.a
            if (name != null) {
                // wrap the factory of every named component
                val factory = B4.g_2(name, 3, component)
                val type = component.e
                val events = component.g
                val provided = component.b
                val dependencies = component.c
                val instantiation = component.d
                // The copy keeps name, provided, dependencies, instantiation, type and events,
                // replacing only the factory.
                component = V3.b_2(name, provided, dependencies, instantiation, type, factory, events)
            }
            list.add(component)
        }
        return list
    }

    override fun g(retriever: MediaMetadataRetriever, source: Any?) {
        // source must be a ParcelFileDescriptor; any other value, or null, throws at the cast.
        retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    @Throws(IOException::class)
    override fun h(extractor: MediaExtractor, source: Any?) {
        // Same cast rule as g, and setDataSource's IOException is passed on to the caller.
        extractor.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    override fun k(task: r): Any? {
        // A failed task is logged with its exception, and null is returned either way.
        if (!task.l()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.h())
        }
        return null
    }

    override fun n(): Any? {
        // Each call returns a new empty list.
        return ArrayList<Any>()
    }

    companion object {
        /**
         * Decodes a hex string of even length into bytes.
         */
        @JvmStatic
        fun decodeHex(hex: String): j_2 {
            // Every byte needs two characters, so "abc" throws, while a six-character string
            // yields three bytes.
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $hex")
            }
            val size = hex.length / 2
            val bytes = ByteArray(size)
            for (i in 0 until size) {
                val pos = i * 2
                // The first character of each pair supplies the high four bits and the second is
                // added below them. toByte then keeps only the low eight bits of the sum.
                val high = M6.b_2.a(hex[pos]) shl 4
                bytes[i] = (M6.b_2.a(hex[pos + 1]) + high).toByte()
            }
            return j_2(bytes)
        }

        /**
         * Encodes the text as UTF-8 and caches the text on the result.
         */
        @JvmStatic
        fun encodeUtf8(text: String): j_2 {
            // The byte count can exceed the character count, for example "é" encodes to two bytes.
            val bytes = text.toByteArray(Charsets.UTF_8)
            val byteString = j_2(bytes)
            byteString.k = text
            return byteString
        }

        @JvmStatic
        fun toCharSequence(value: Any): CharSequence {
            // CharSequence values are returned as they are, while anything else goes through
            // toString.
            return if (value is CharSequence) value else value.toString()
        }
    }
}
