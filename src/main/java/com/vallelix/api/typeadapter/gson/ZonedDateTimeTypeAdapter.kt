package com.vallelix.api.typeadapter.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Reads and writes the ISO-8601 date-times of the API, e.g. "2024-05-01T10:00:00+02:00". Named on
 * the response fields with @JsonAdapter, so any Gson instance handles them.
 */
class ZonedDateTimeTypeAdapter : TypeAdapter<ZonedDateTime>() {
    override fun write(out: JsonWriter, value: ZonedDateTime?) {
        if (value == null) out.nullValue() else out.value(value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
    }

    override fun read(reader: JsonReader): ZonedDateTime? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return ZonedDateTime.parse(reader.nextString())
    }
}
