/*
 * Supplies a logger and a host window marker to one consumer.
 */
package pellevan.saykit.core;

public interface PlatformComponent {
    Logger getLogger();

    ExtensionMarker getHostWindow();
}
