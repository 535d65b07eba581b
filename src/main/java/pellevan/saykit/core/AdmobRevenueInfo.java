/*
 * Wraps a source object, whose values are read through reflective no-argument method calls, as an
 * Ad reported under the Admob network. The constructor reads the revenue precision, network name,
 * creative id and raw revenue from the source, then asks the optional AdSettings to normalise that
 * revenue for the network name. updateRevenue later replaces revenue and precision and recomputes
 * the normalised value the same way, so the two revenue fields stay consistent. Most getters
 * return the captured values, and JSON output goes through BidJsonSerializer.
 */
package pellevan.saykit.core;

import android.os.Bundle;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class AdmobRevenueInfo implements Ad {

    @NotNull
    public final String adUnitId;

    @Nullable
    public final AdSettings converter;

    @NotNull
    public final String creativeId;

    /**
     * Null whenever no AdSettings was given; otherwise recomputed from revenue and networkName
     * each time revenue changes.
     */
    @Nullable
    public Double normalizedRevenue;

    @NotNull
    public final String networkName;

    /**
     * Not final because updateRevenue overwrites it with the precision supplied by the caller.
     */
    @NotNull
    public String revenuePrecision;
    public double revenue;

    @NotNull
    public final String sourceName;

    @NotNull
    public final Object source;

    public AdmobRevenueInfo(@NotNull Object source, @NotNull AdPlacement adPlacement, @NotNull String adUnitId, @Nullable AdSettings adSettings) {
        Double normalized;
        this.source = source;
        this.adUnitId = adUnitId;
        this.converter = adSettings;
        // This call must return a Bundle: a null result fails the not-null check below with an
        // exception instead of falling back to a default.
        Object bundle = Reflection2.invokeMethod(source, StringDecoder.decode(new byte[0], 65), new Object[0]);
        Intrinsics.checkNotNullExpressionValue(bundle, "checkNotNull(...)");
        String string = ((Bundle) bundle).getString(StringDecoder.decode(new byte[0], 95));
        // An absent precision becomes an empty string, so the field is never null.
        this.revenuePrecision = string == null ? "" : string;
        this.sourceName = adPlacement.name;
        Object innerObject = Reflection2.invokeMethod(source, StringDecoder.decode(new byte[0], 224), new Object[0]);
        // The network name comes from a nested object; if that object is null the name becomes an
        // empty string instead of throwing.
        String network = innerObject != null ? (String) Reflection2.invokeMethod(innerObject, StringDecoder.decode(new byte[0], 18), new Object[0]) : null;
        this.networkName = network == null ? "" : network;
        String creative = (String) Reflection2.invokeMethod(source, StringDecoder.decode(new byte[0], 195), new Object[0]);
        this.creativeId = creative == null ? "" : creative;
        AdNetworkCompanion companion = AdNetwork.Companion;
        // The revenue Bundle must also be non-null; Bundle.getDouble returns 0.0 when the key is
        // absent, so a missing amount reads as zero revenue.
        Object valueBundle = Reflection2.invokeMethod(source, StringDecoder.decode(new byte[0], 52), new Object[0]);
        Intrinsics.checkNotNull(valueBundle);
        double d = ((Bundle) valueBundle).getDouble(StringDecoder.decode(new byte[0], 127));
        this.revenue = d;
        // networkName is assigned above, so normalisation always sees the final network name.
        if (adSettings != null) {
            normalized = adSettings.normalizeRevenue(d, this.networkName);
        } else {
            normalized = null;
        }
        this.normalizedRevenue = normalized;
    }

    @Override
    @NotNull
    public JsonObject toJsonObject(@NotNull AdSerializer adSerializer) {
        return BidJsonSerializer.toJson(this, adSerializer);
    }

    @Override
    @NotNull
    public AdNetwork getNetwork() {
        return AdNetwork.Admob;
    }

    @Override
    @Nullable
    public ImpressionCallbacks getImpressionCallbacks() {
        return null;
    }

    @Override
    public void updateRevenue(double revenue, @NotNull String revenuePrecision) {
        Double normalized;
        // Revenue, normalised revenue and precision are updated together so no getter sees a mix
        // of old and new values once this returns.
        this.revenue = revenue;
        AdSettings adSettings = this.converter;
        if (adSettings != null) {
            String network = this.networkName;
            Intrinsics.checkNotNull(network);
            normalized = adSettings.normalizeRevenue(revenue, network);
        } else {
            normalized = null;
        }
        this.normalizedRevenue = normalized;
        this.revenuePrecision = revenuePrecision;
    }

    @Override
    public double getRevenue() {
        return this.revenue;
    }

    @Override
    @NotNull
    public String getSourceName() {
        return this.sourceName;
    }

    @Override
    @Nullable
    public Double getNormalizedRevenue() {
        return this.normalizedRevenue;
    }

    @Override
    @NotNull
    public String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    @NotNull
    public String getCreativeId() {
        return this.creativeId;
    }

    @Override
    @Nullable
    public String getDspName() {
        return null;
    }

    @Override
    @NotNull
    public String getNetworkName() {
        return this.networkName;
    }

    @Override
    @NotNull
    public String getNetworkPlacement() {
        return "";
    }

    @Override
    @Nullable
    public JSONObject getPayload() {
        return null;
    }

    @Override
    @NotNull
    public String getRevenuePrecision() {
        return this.revenuePrecision;
    }

    @Override
    @NotNull
    public String toString() {
        return StringDecoder.decode(new byte[0], 217) + this.source + StringDecoder.decode(new byte[0], 225);
    }
}
