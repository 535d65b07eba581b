/*
 * Adds no members of its own, so an implementer only needs CatalogueHost's contract.
 */
package pellevan.saykit.core;

public interface ServiceProvider2 extends CatalogueHost {
}
