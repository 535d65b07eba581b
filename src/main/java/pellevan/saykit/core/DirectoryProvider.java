/*
 * Supplies a directory located through the storage dirs' filesDir. The directory is created on
 * first access of dir and reused afterwards, while getStorageDirs forwards to the wrapped
 * component.
 */
package pellevan.saykit.core;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DirectoryProvider implements DirectoryProviderApi, DirectoryProviderDependencies
{
    public final DirectoryProviderDependencies provider;
    public final Lazy dir;

    public DirectoryProvider(DirectoryProviderDependencies component)
    {
        provider = component;
        // Deferred so the file system is only touched when dir is first read.
        dir = LazyKt.lazy(() -> createDir(this));
    }

    public static final File createDir(DirectoryProvider directoryProvider) {
        File file = new File(((StorageDirsImpl) directoryProvider.provider.getStorageDirs()).filesDir.getValue(), "");
        // mkdirs also creates missing parents; its result is ignored, so a failure shows up only
        // when the directory is used.
        file.mkdirs();
        return file;
    }

    @Override
    public final StorageDirs getStorageDirs()
    {
        return provider.getStorageDirs();
    }
}
