package pellevan.saykit.core

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Reads a config flag given as a number (on unless 0) or a boolean; a null leaves the default. */
class BooleanFlagAdapter : TypeAdapter<BooleanFlag>() {
    override fun read(reader: JsonReader): BooleanFlag {
        val on = when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                return BooleanFlag.DEFAULT
            }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            else -> reader.nextInt() != 0
        }
        return if (on) BooleanFlag.TRUE else BooleanFlag.FALSE
    }

    override fun write(writer: JsonWriter, value: BooleanFlag?) {
        writer.value(if (value?.value == true) 1 else 0)
    }
}
