/*
 * Keeps cache entries on disk through a size-limited DiskLruCache journal, where each entry has a
 * metadata file and a data file. String keys are hashed before they reach the journal. The
 * journal's snapshots and editors are wrapped so that callers only see the two file paths plus
 * commit, abort and close.
 */
package cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

internal class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher,
) : Cache {

    /**
     * Each journal entry holds ENTRY_COUNT values, so every key maps to two files, chosen by the
     * index constants below.
     */
    private val journal = DiskLruCache(
        fileSystem = fileSystem,
        directory = directory,
        appVersion = APP_VERSION,
        valueCount = ENTRY_COUNT,
        maxSize = maxSize,
        cleanupDispatcher = dispatcher,
    )

    override fun edit(key: String): Cache.Editor? {
        return journal.edit(key.keyOf())?.let(::CacheEditor)
    }

    override fun get(key: String): Cache.Snapshot? {
        return journal.get(key.keyOf())?.let(::CacheSnapshot)
    }

    /**
     * Hashes the key's UTF-8 bytes with SHA-256 and writes them as hex, so any key, whatever its
     * length or characters, becomes a 64-character name made of hex digits.
     */
    private fun String.keyOf() = encodeUtf8().sha256().hex()

    private class CacheSnapshot(
        private val snapshot: DiskLruCache.Snapshot,
    ) : Cache.Snapshot {
        override fun edit(): Cache.Editor? {
            return snapshot.edit()?.let(::CacheEditor)
        }

        override val data: Path
            get() = snapshot.file(DATA_FILE_INDEX)

        override val metadata: Path
            get() = snapshot.file(METADATA_FILE_INDEX)

        override fun close() {
            snapshot.close()
        }
    }

    private class CacheEditor(
        private val editor: DiskLruCache.Editor
    ) : Cache.Editor {
        override val data: Path
            get() = editor.file(DATA_FILE_INDEX)

        override val metadata: Path
            get() = editor.file(METADATA_FILE_INDEX)

        override fun abort() {
            editor.abort()
        }

        override fun commitAndGet(): Cache.Snapshot? {
            return editor.commitAndGet()?.let(::CacheSnapshot)
        }
    }

    internal companion object {
        /**
         * These indices select which of an entry's two files a path points to, so both must stay
         * below ENTRY_COUNT.
         */
        private const val METADATA_FILE_INDEX = 0
        private const val DATA_FILE_INDEX = 1
        private const val APP_VERSION = 1
        private const val ENTRY_COUNT = 2
    }
}
