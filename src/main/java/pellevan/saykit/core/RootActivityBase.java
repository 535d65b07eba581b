/*
 * An ActivityBase that passes itself to a new T6InsertAdapter while it is being constructed.
 */
package pellevan.saykit.core;

public final class RootActivityBase extends ActivityBase {

    public RootActivityBase() {
        super();

        new T6InsertAdapter(
            this
        );
    }
}
