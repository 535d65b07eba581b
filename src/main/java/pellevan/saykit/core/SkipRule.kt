package pellevan.saykit.core

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * An ad group's rule for skipping its placements after an event (`skip_after_*` of `ads_groups`):
 * for [value] after it. The config gives it in seconds.
 */
@JsonAdapter(SkipRuleAdapter::class)
class SkipRule(val value: Duration = Duration.ZERO) {
    companion object {
        /** The rule of a group that names none. */
        @JvmField
        val DEFAULT = SkipRule()
    }
}

/** Reads a rule from its seconds; a null leaves the default rule. */
class SkipRuleAdapter : TypeAdapter<SkipRule>() {
    override fun read(reader: JsonReader): SkipRule {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return SkipRule.DEFAULT
        }
        return SkipRule(reader.nextLong().seconds)
    }

    override fun write(writer: JsonWriter, value: SkipRule?) {
        writer.value(value?.value?.inWholeSeconds ?: 0)
    }
}
