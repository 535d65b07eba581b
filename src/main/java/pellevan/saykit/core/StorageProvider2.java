/*
 * Declares one getter that supplies a DebugSettings instance.
 */
package pellevan.saykit.core;

public interface StorageProvider2 {
    DebugSettings getStorage();
}
