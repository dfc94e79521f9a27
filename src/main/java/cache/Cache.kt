/*
 * A disk cache whose entries pair a metadata path with a data path. get gives a snapshot to read,
 * and edit gives an editor that either aborts or commits into a new snapshot.
 */
package cache

import okio.FileSystem
import okio.Path

/** A disk cache of entries that each hold a metadata file and a data file. */
internal interface Cache {
    val fileSystem: FileSystem

    fun edit(key: String): Editor?

    fun get(key: String): Snapshot?

    interface Snapshot : AutoCloseable {
        val data: Path
        val metadata: Path
        fun edit(): Editor?
    }

    interface Editor {
        val data: Path
        val metadata: Path
        fun abort()
        fun commitAndGet(): Snapshot?
    }
}
