/*
 * Static helpers over ad lists. totalPrice sums BidJsonSerializer prices across the selections,
 * and a null or empty list gives 0.0. hasMatchingCandidate reports whether any candidate's network
 * name overlaps a blocked network name.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public abstract class ReportFilter {
    public static final double totalPrice(List list) {
        double d = 0.0d;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                d += BidJsonSerializer.priceOf(((AdSelection) it.next()).ad.details);
            }
        }
        return d;
    }

    /**
     * Returns false when blockedNetworks is null or empty, or when no candidates remain to check.
     */
    public static final boolean hasMatchingCandidate(AdapterKey adapterKey, List candidates, List blockedNetworks, BooleanFlag shouldFilterCurrentNetwork) {
        if (blockedNetworks != null && !blockedNetworks.isEmpty()) {
            // When the flag is set, candidates whose bid uses this adapterKey (compared by
            // reference) are dropped before matching.
            if (shouldFilterCurrentNetwork != null && shouldFilterCurrentNetwork.value) {
                ArrayList arrayList = new ArrayList();
                for (Object obj2 : candidates) {
                    if (((AdInfo2) obj2).bid.getAdapterKey() != adapterKey) {
                        arrayList.add(obj2);
                    }
                }
                candidates = arrayList;
            }
            if (!candidates.isEmpty()) {
                if (candidates.isEmpty()) {
                    return false;
                }
                Iterator it = candidates.iterator();
                while (it.hasNext()) {
                    String networkName = ((AdInfo2) it.next()).details.getNetworkName();
                    if (blockedNetworks.isEmpty()) {
                        continue;
                    }
                    for (String blocked : (List<String>) blockedNetworks) {
                        // Matching is a case-insensitive substring test in both directions; e.g.
                        // the name "NetA" matches a blocked "neta" and also a blocked "NetA
                        // Bidding".
                        if (StringsKt.contains(networkName, blocked, true) || StringsKt.contains(blocked, networkName, true)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
