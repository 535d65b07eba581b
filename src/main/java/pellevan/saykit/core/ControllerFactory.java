/*
 * Builds a ControllerImpl from the given config, always passing null as the second argument.
 */
package pellevan.saykit.core;

public abstract class ControllerFactory {
    public static ControllerImpl createController(ControllerConfig controllerConfig) {
        return new ControllerImpl(controllerConfig, null);
    }
}
