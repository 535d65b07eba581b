/*
 * Adds no members of its own, only extending CatalogueHost.
 */
package pellevan.saykit.core;

public interface CatalogueComponent extends CatalogueHost {
}
