package pellevan.saykit.core

import okio.source

// Opens an asset and reads it through an Okio source.
internal class ReadAssetLambda(
    private val host: ContextDelegate3,
    private val fileName: String,
) {
    suspend operator fun invoke(): Any? {
        val source = host.delegate.context.assets.open(fileName, 2).source()
        return SourceReader.read(source)
    }
}
