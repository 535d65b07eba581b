package pellevan.shared.manager

import pellevan.shared.common.UuidGenerator

/**
 * Holds the device id: a random UUID until a stored id is set in its place.
 */
class DeviceIdManager {
    /** The device id. */
    @Volatile
    var value: String = UuidGenerator().generate()
}
