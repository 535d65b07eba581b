package pellevan.saykit.core;

import java.util.Map;

/** Builds the common block of the SDK's requests: the device, app and run, and [hash]'s pairs. */
public interface CommonParamsProvider {
    String build(Map hash);
}
