/*
 * Declares one accessor for the RAM info provider.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.info.RamInfoProvider;

public interface RamInfoHolder
{
    RamInfoProvider getRamInfoProvider();
}
