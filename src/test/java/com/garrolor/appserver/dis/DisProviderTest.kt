/*
 * Robolectric tests of DisProvider, reached through the app's content resolver. They cover keyed
 * queries on both URIs, MIME types, refusals, the ID file that DisFile keeps, and concurrent first
 * lookups through DisRetrieve. The test that reads the file expects it not to exist at the start.
 */
package com.garrolor.appserver.dis

import android.net.Uri
import com.garrolor.appserver.tools.bytes.Hex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.CyclicBarrier
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DisProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver
    private val itemUri = Uri.withAppendedPath(DisContract.CONTENT_URI, "1")
    private val file = File(app.filesDir, "deviceId.dat")

    @Test
    fun answersAKeyWithTheDeviceId() {
        for (uri in listOf(DisContract.CONTENT_URI, itemUri)) {
            val key = DisKey.createRandom()
            resolver.query(uri, null, key.asText(), null, null)!!.use {
                assertEquals(1, it.count)
                assertTrue(it.moveToFirst())
                assertTrue(key.isValid(it.getString(it.getColumnIndexOrThrow(DisColumns.ANSWER))))
                assertEquals(DisFile.getDeviceId(app), it.getString(it.getColumnIndexOrThrow(DisColumns.ID)))
            }
        }
        // The directory and item URIs get dir and item MIME types with the same vendor suffix.
        assertEquals("vnd.android.cursor.dir/vnd.com.garrolor.appserver.provider", resolver.getType(DisContract.CONTENT_URI))
        assertEquals("vnd.android.cursor.item/vnd.com.garrolor.appserver.provider", resolver.getType(itemUri))
    }

    @Test
    fun refusesQueriesWithoutAValidKeyOrKnownUri() {
        val text = DisKey.createRandom().asText()
        val unknown = Uri.parse("content://${DisContract.AUTHORITY}/other")
        // A null selection, text that is not a valid key, and an unknown URI with a valid key each
        // raise IllegalArgumentException.
        for ((uri, selection) in listOf(DisContract.CONTENT_URI to null, DisContract.CONTENT_URI to "1#2", unknown to text)) {
            assertThrows(IllegalArgumentException::class.java) { resolver.query(uri, null, selection, null, null) }
        }
        assertThrows(IllegalArgumentException::class.java) { resolver.getType(unknown) }
    }

    @Test
    fun deviceIdIsMadeOnceAndKeptInTheAppsFiles() {
        assertTrue(!file.exists())
        // The first call creates the file, and the second returns the same ID from it.
        val id = DisFile.getDeviceId(app)
        assertTrue(id, id.matches(Regex("D-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}")))
        assertEquals(id, file.readText())
        assertEquals(id, DisFile.getDeviceId(app))
        // Each byte gives two digits, leading zero kept
        assertEquals("000aff", Hex.fromBytes(byteArrayOf(0, 10, -1)))
    }

    @Test
    fun concurrentFirstQueriesAllGetTheKeptDeviceId() {
        // Each of the five rounds deletes the file, so all eight threads race to create the ID;
        // the barrier releases them together.
        repeat(5) {
            file.delete()
            val ids = arrayOfNulls<String>(8)
            val barrier = CyclicBarrier(ids.size)
            ids.indices.map { i ->
                thread {
                    barrier.await()
                    ids[i] = DisRetrieve.execute(app).deviceId
                }
            }.forEach { it.join() }
            // Every thread must get exactly the ID kept in the file, so no thread's value may
            // differ from the stored one.
            assertEquals(List(ids.size) { file.readText() }, ids.toList())
        }
    }
}
