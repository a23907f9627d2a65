package app.serialization

import B8.P_2
import B8.o_2
import L6.f_2
import L6.g_2
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonWriter
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import u6.r
import v6.c_2

internal class GsonRequestBodyConverter<T> internal constructor(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : o_2<T, P_2> {
    companion object {
        /**
         * Every body is labelled as UTF-8 JSON, matching the charset the writer encodes with.
         */
        private val JSON_MEDIA_TYPE: r = c_2.a("application/json; charset=UTF-8")
        private val UTF_8: Charset =
            StandardCharsets.UTF_8
    }


    override fun j(value: T): P_2 {
        val buffer = g_2()
        val writer: Writer =
            OutputStreamWriter(f_2(buffer, 0), UTF_8)
        val jsonWriter: JsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer chain so every byte reaches the buffer before it is read
        // below.
        jsonWriter.close()
        return P_2(
            JSON_MEDIA_TYPE,
            buffer.l(buffer.e)
        )
    }
}
