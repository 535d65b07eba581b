/*
 * Compresses an okio Buffer with Zstandard into a new Buffer by streaming the input through a
 * ZstdOutputStream that writes into the new buffer's output stream.
 */
package pellevan.saykit.core;

import com.github.luben.zstd.ZstdOutputStream;

import java.io.OutputStream;

import kotlin.io.CloseableKt;

import okio.Buffer;

public final class ZstdCompressor implements BufferCompressor {
    public final Buffer compress(Buffer buffer) {
        // Checked exceptions are rethrown without being declared
        try {
            Buffer compressedBuffer = new Buffer();
            OutputStream compressedOutputStream = compressedBuffer.outputStream();
            Throwable throwable = null;
            try {
                ZstdOutputStream zstdStream = new ZstdOutputStream(compressedOutputStream);
                Throwable zstdThrowable = null;
                try {
                    // copyTo reads the whole input without consuming it, so the caller's buffer
                    // keeps its bytes.
                    buffer.copyTo(zstdStream, 0L, buffer.size());
                } catch (Throwable throwable2) {
                    zstdThrowable = throwable2;
                    throw throwable2;
                } finally {
                    // Closing the zstd stream first flushes its last compressed block into the
                    // buffer; closeFinally attaches any close failure as suppressed to an earlier
                    // exception.
                    CloseableKt.closeFinally(zstdStream, zstdThrowable);
                }
            } catch (Throwable throwable3) {
                throwable = throwable3;
                throw throwable3;
            } finally {
                CloseableKt.closeFinally(compressedOutputStream, throwable);
            }

            return compressedBuffer;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
