/*
 * Abstract time value whose subclasses report a length in milliseconds.
 */
package pellevan.saykit.core;

public abstract class ElapsedTime {
    public abstract long getMillis();
}
