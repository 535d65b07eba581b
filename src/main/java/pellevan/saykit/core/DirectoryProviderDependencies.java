/*
 * Gives access to a StorageDirs through its single getter.
 */
package pellevan.saykit.core;

public interface DirectoryProviderDependencies {
    StorageDirs getStorageDirs();
}
