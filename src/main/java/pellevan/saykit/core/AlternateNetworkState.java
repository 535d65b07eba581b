package pellevan.saykit.core;

/**
 * A route in front other than the game's, which AnrTracker's scopes tell apart. The build makes none:
 * the route's setter (ActivityRouteLambda) is left out, so the ANR report names the game.
 */
public abstract class AlternateNetworkState implements NamedTyped {
}
