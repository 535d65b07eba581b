/*
 * Represents the post-bidding case as a singleton LabeledValue with no count. Every instance is
 * equal to every other instance and shares one constant hash code, which keeps equals and hashCode
 * consistent.
 */
package pellevan.saykit.core;

public final class PostBiddingType extends LabeledValue {

    public static final PostBiddingType instance;

    public static final String name;

    static {
        PostBiddingType obj = new PostBiddingType();
        instance = obj;
        // The label is decoded once when the class loads and then returned by label().
        name = StringDecoder.decode(new byte[]{}, 4);
    }

    @Override
    public Integer count() {
        // Returns null, meaning there is no count for this type.
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PostBiddingType;
    }

    @Override
    public String label() {
        return name;
    }

    @Override
    public int hashCode() {
        return 1189999584;
    }

    @Override
    public String toString() {
        return "PostBidding";
    }
}
