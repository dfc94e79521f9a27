/*
 * Wraps coil's disk cache behind an API that picks an entry's file by index: 0 for metadata and
 * any other index for data. Snapshots read committed entries and editors write them. A snapshot
 * can be turned into an editor, and an editor can be committed back into a snapshot, with each
 * step wrapping coil's result.
 */
package cache

import coil.annotation.ExperimentalCoilApi
import coil.disk.DiskCache as CoilDiskCache
import kotlinx.coroutines.CoroutineDispatcher
import okio.FileSystem
import okio.Path

/**
 * The journal under [DiskCache]: entries of [valueCount] files (index 0 metadata, 1 data), kept by
 * coil's LRU disk cache within [maxSize] bytes.
 */
@OptIn(ExperimentalCoilApi::class)
internal class DiskLruCache(
    fileSystem: FileSystem,
    directory: Path,
    appVersion: Int,
    valueCount: Int,
    maxSize: Long,
    cleanupDispatcher: CoroutineDispatcher,
) {
    private val cache = CoilDiskCache.Builder()
        .fileSystem(fileSystem)
        .directory(directory)
        .maxSizeBytes(maxSize)
        .cleanupDispatcher(cleanupDispatcher)
        .build()

    fun edit(key: String): Editor? = cache.openEditor(key)?.let(::Editor)

    fun get(key: String): Snapshot? = cache.openSnapshot(key)?.let(::Snapshot)

    class Snapshot(private val snapshot: CoilDiskCache.Snapshot) {
        // Any index other than 0 maps to data, so index 1 and index 5 both give the data file.
        fun file(index: Int): Path = if (index == 0) snapshot.metadata else snapshot.data
        fun edit(): Editor? = snapshot.closeAndOpenEditor()?.let(::Editor)
        fun close() = snapshot.close()
    }

    class Editor(private val editor: CoilDiskCache.Editor) {
        fun file(index: Int): Path = if (index == 0) editor.metadata else editor.data
        fun abort() = editor.abort()
        fun commitAndGet(): Snapshot? = editor.commitAndOpenSnapshot()?.let(::Snapshot)
    }
}
