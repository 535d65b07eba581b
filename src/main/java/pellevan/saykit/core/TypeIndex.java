/*
 * Maps a LabeledValue to a fixed slot by its runtime type: PostBiddingType gives 0, SecondaryType
 * 1 and TertiaryType 2. Anything else, including null, gives -1.
 */
package pellevan.saykit.core;

public abstract class TypeIndex
{
    public static final int indexOf(LabeledValue labeledValue)
    {
        int index;
        if (labeledValue instanceof PostBiddingType) {
            index = 0;
        } else
        if (labeledValue instanceof SecondaryType) {
            index = 1;
        } else
        if (labeledValue instanceof TertiaryType) {
            index = 2;
        } else
        {
            index = -1;
        }
        return index;
    }
}
