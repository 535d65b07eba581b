/*
 * Gzips a string's UTF-8 bytes into a byte array through an in-memory Okio buffer. The sink is
 * closed on both the success and the failure path, and any error, checked or not, escapes through
 * sneakyThrow.
 */
package pellevan.saykit.core;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipCompressor implements Compressor {
    @Override
    public byte[] compress(String text) {
        try {
            Buffer compressed = new Buffer();
            BufferedSink sink = Okio.buffer(new GzipSink(compressed));
            try {
                byte[] bytes = text.getBytes(Charsets.UTF_8);
                sink.write(bytes);
            } catch (Throwable e) {
                // On a write failure the sink is still closed, with any close error attached to
                // the original, and then the original throwable is rethrown.
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(sink, e);
                }
            }
            // The sink must be closed before reading, because closing flushes the buffered data
            // and writes the gzip trailer; reading first would give truncated output.
            CloseableKt.closeFinally(sink, null);
            return compressed.readByteArray();
        } catch (Throwable e) {
            // sneakyThrow always throws, so this throw is never reached and only makes the catch
            // block end in a throw.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
