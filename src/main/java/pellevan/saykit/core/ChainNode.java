/*
 * Mutable linked-list node holding a flag, a timestamp and the next node.
 */
package pellevan.saykit.core;

public final class ChainNode {
    public boolean flag;
    public ChainNode next;
    public long timestamp;
}
