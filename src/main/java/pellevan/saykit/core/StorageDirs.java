/*
 * An empty type for the app's storage folders; StorageDirsImpl gives the files folder.
 */
package pellevan.saykit.core;

public interface StorageDirs {
}
