/*
 * Serializes each JsonModel to a JSON string with JsonCodec, using the type from JsonTypeToken2,
 * and emits that string downstream.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

internal class StringMappingCollector(
    private val downstream: FlowCollector<String?>,
) : FlowCollector<JsonModel> {
    override suspend fun emit(value: JsonModel) {
        val type = JsonTypeToken2().type
        val json = JsonCodec.toJson(value, type)
        downstream.emit(json)
    }
}
