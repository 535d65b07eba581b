/*
 * Adds public-key pins to a Cronet engine builder. applyPins strips an optional sha256/ prefix
 * from each pin string, decodes it from Base64, and drops pins that fail to decode. It then
 * registers the same pin set, with the given expiry, for every host in the list and returns the
 * builder it was passed.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import okio.ByteString;

import org.chromium.net.CronetEngine;

public abstract class CronetPinning {
    public static final String[] PINS = {
            "",
            "",
            "",
            "",
            "",
            ""
    };

    public static final CronetEngine.Builder applyPins(CronetEngine.Builder builder,
                                                       List<String> hosts,
                                                       String[] pinsSha256,
                                                       Date expirationDate) {

        List pinsList = new ArrayList();

        for (String pinStr : pinsSha256) {
            // decodeBase64 returns null for text that is not valid Base64; that null is carried
            // into decodedByteArray so the pin is skipped below.
            ByteString decoded = ByteString.Companion.decodeBase64(StringsKt.removePrefix(pinStr, "sha256/"));
            byte[] decodedByteArray;
            if (decoded != null) {
                decodedByteArray = decoded.toByteArray();
            } else {
                decodedByteArray = null;
            }

            if (decodedByteArray != null) {
                pinsList.add(decodedByteArray);
            }
        }

        // The hosts loop below receives this set, which holds only successfully decoded pins.
        Set pins = CollectionsKt.toSet(pinsList);
        // An empty host list leaves the builder untouched. An empty pin set is still passed once
        // for each host.
        for (String host : hosts) {
            // The true argument extends each host's pins to its subdomains.
            builder.addPublicKeyPins(host, pins, true, expirationDate);
        }
        return builder;
    }
}
