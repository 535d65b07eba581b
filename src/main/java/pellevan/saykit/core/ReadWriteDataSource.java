package pellevan.saykit.core;

/**
 * Declares read and write operations in suspending, continuation-passing form.
 */
public interface ReadWriteDataSource {

    Object read(SuspendContinuation continuation);

    Object write(SuspendContinuation continuation);
}
