/*
 * Exposes a key-addressed disk cache on top of DiskLruCore, where every string key is first passed
 * through hashKey so the core only ever sees the derived name. Snapshots and editors coming from
 * the core are wrapped so callers see each entry's two files as metadataFile and bodyFile. Each
 * wrapper can switch to the other kind on the same entry without another key lookup.
 */
package app.diskcache

import ah.g0_2
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    scope: g0_2,
) : DiskCacheApi {
    // Each entry holds two files: 0 is the metadata, 1 the body.
    private val core = DiskLruCore(
        fileSystem = fileSystem,
        directory = directory,
        coroutineScope = scope,
        maxSize = maxSize,
        1,
        2,
    )

    class SnapshotWrapper(private val snapshot: DiskLruCore.CoreSnapshot) : DiskCacheApi.CacheSnapshot {
        override val metadataFile: Path
            get() = snapshot.file(0)

        override val bodyFile: Path
            get() = snapshot.file(1)

        override fun openEditor(): EditorWrapper? {
            return snapshot.edit()?.let { EditorWrapper(it) }
        }

        override fun close() {
            snapshot.close()
        }
    }

    class EditorWrapper(private val editor: DiskLruCore.CoreEditor) : DiskCacheApi.CacheEditor {
        override val metadataFile: Path
            get() = editor.file(0)

        override val bodyFile: Path
            get() = editor.file(1)

        override fun openSnapshot(): SnapshotWrapper? {
            return editor.snapshot()?.let { SnapshotWrapper(it) }
        }

        override fun abort() {
            editor.abort()
        }
    }

    /**
     * Returns null whenever the core has no snapshot for the hashed key, and openEditor likewise
     * returns null when core.edit yields null.
     */
    override fun openSnapshot(key: String): DiskCacheApi.CacheSnapshot? {
        return core[hashKey(key)]?.let { SnapshotWrapper(it) }
    }

    override fun openEditor(key: String): DiskCacheApi.CacheEditor? {
        return core.edit(hashKey(key))?.let { EditorWrapper(it) }
    }

    private fun hashKey(key: String): String {
        return key.encodeUtf8().E().r()
    }

    companion object
}
