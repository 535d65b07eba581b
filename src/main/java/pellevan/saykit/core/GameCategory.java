/*
 * A NamedTyped whose name is always "Game" and whose type is the integer passed to the
 * constructor.
 */
package pellevan.saykit.core;

public final class GameCategory implements NamedTyped {
    public final int type;

    public GameCategory(int i) {
        this.type = i;
    }

    @Override // pellevan.saykit.core.NamedTyped
    public String getName() {
        return "Game";
    }

    @Override // pellevan.saykit.core.NamedTyped
    public int getType() {
        return this.type;
    }
}
