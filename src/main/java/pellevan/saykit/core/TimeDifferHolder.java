/*
 * Exposes a shared TimeDiffer to code that measures time differences.
 */
package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;

public interface TimeDifferHolder {
    TimeDiffer getTimeDiffer();
}
