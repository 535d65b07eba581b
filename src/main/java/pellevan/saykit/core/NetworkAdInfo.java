/*
 * A fixed BidData value tied to the Max adapter key. Its ad unit, network name, creative ID and
 * text form are decoded by StringDecoder at construction. Revenue is always 0.0, and payload, DSP
 * name, optional revenue and impression callbacks are null.
 */
package pellevan.saykit.core;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public final class NetworkAdInfo implements BidData {

    public final String adUnitId;
    public final String networkName;
    public final String creativeId;

    public NetworkAdInfo() {
        this.adUnitId = StringDecoder.decode(new byte[]{}, 49);
        this.networkName = StringDecoder.decode(new byte[]{}, 239);
        this.creativeId = StringDecoder.decode(new byte[]{}, 24);
        AdapterKeyCompanion companion = AdapterKey.Companion;
    }

    @Override
    public final AdapterKey getAdapterKey() {
        return AdapterKey.Max;
    }

    @Override
    public final String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    public final String getNetworkName() {
        return this.networkName;
    }

    @Override
    public final String getNetworkPlacement() {
        // The network placement, revenue precision and extra info come back as empty strings
        // rather than null.
        return "";
    }

    @Override
    public final Double getOptionalRevenue() {
        return null;
    }

    @Override
    public final String getCreativeId() {
        return this.creativeId;
    }

    @Override
    public final JSONObject getPayload() {
        // Callers must handle null here, and likewise for the DSP name, optional revenue and
        // impression callbacks.
        return null;
    }

    @Override
    public final String getDspName() {
        return null;
    }

    @Override
    public final ImpressionCallbacks getImpressionCallbacks() {
        return null;
    }

    @Override
    public final double getRevenue() {
        return 0.0D;
    }

    @Override
    public final String getRevenuePrecision() {
        return "";
    }

    @Override
    public final void setRevenue(double revenue, String precision) {
    }

    @Override
    public final JsonObject toJson(AdSerializer serializer) {
        // JSON output is built by BidJsonSerializer from this object and the given serializer.
        return BidJsonSerializer.toJson(this, serializer);
    }

    @Override
    public final String getExtraInfo() {
        return "";
    }

    @Override
    public final String toString() {
        return StringDecoder.decode(new byte[]{}, 67);
    }
}
