/*
 * An immutable pair of a string tag and an int value, exposed as public final fields.
 */
package pellevan.saykit.core;

public final class TaggedValue implements ValueEntry
{
    public final String tag;
    public final int value;

    public TaggedValue(String tag, int value)
    {
        this.tag = tag;
        this.value = value;
    }
}
