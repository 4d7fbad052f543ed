/*
 * Robolectric tests of DisCursor over a three-record list. They check how moves change the
 * position and the four position flags, how columns are found by name and index, which getters
 * read the current record, and that closing notifies observers.
 */
package com.garrolor.appserver.dis

import android.database.CharArrayBuffer
import android.database.Cursor
import android.database.DataSetObserver
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisCursorTest {
    private val records = listOf(DisCursor.Record("a", "1"), DisCursor.Record("b", "2"), DisCursor.Record("c", "3"))

    /**
     * Flags in the order before-first, first, last, after-last.
     */
    private fun DisCursor.checks() = listOf(isBeforeFirst, isFirst, isLast, isAfterLast)

    @Test
    fun movesKeepThePositionAndReportWhetherItIsOnARecord() {
        val cursor = DisCursor(records)
        assertEquals(listOf(true, false, false, false), cursor.checks())
        assertTrue(cursor.moveToFirst())
        assertEquals(listOf(false, true, false, false), cursor.checks())
        assertTrue(cursor.moveToLast())
        assertEquals(listOf(false, false, true, false), cursor.checks())
        // From the last record, moveToNext fails and leaves the cursor after last.
        assertFalse(cursor.moveToNext())
        assertEquals(listOf(false, false, false, true), cursor.checks())
        // Position 5 is more than one past the end, so none of the flags hold; move(-3) then lands
        // on 5 - 3 = 2.
        assertFalse(cursor.moveToPosition(5))
        assertEquals(listOf(false, false, false, false), cursor.checks())
        assertTrue(cursor.move(-3))
        assertEquals(2, cursor.position)
        assertTrue(cursor.moveToPrevious())
        assertEquals("b", cursor.getString(0))

        // With no records, moveToLast fails, the position stays -1, and even isBeforeFirst is
        // false.
        val empty = DisCursor(emptyList())
        assertFalse(empty.moveToLast())
        assertEquals(-1, empty.position)
        assertEquals(listOf(false, false, false, false), empty.checks())
    }

    @Test
    fun columnsAreLookedUpByNameAndIndex() {
        val cursor = DisCursor(records)
        // ID is column 0 and ANSWER is column 1. Unknown or null names give -1.
        // getColumnIndexOrThrow and out-of-range indices throw IndexOutOfBoundsException.
        assertArrayEquals(arrayOf(DisColumns.ID, DisColumns.ANSWER), cursor.columnNames)
        assertEquals(1, cursor.getColumnIndex(DisColumns.ANSWER))
        assertEquals(-1, cursor.getColumnIndex("other"))
        assertEquals(-1, cursor.getColumnIndex(null))
        assertEquals(DisColumns.ID, cursor.getColumnName(0))
        assertThrows(IndexOutOfBoundsException::class.java) { cursor.getColumnIndexOrThrow("other") }
        assertThrows(IndexOutOfBoundsException::class.java) { cursor.getColumnName(2) }
        assertThrows(IndexOutOfBoundsException::class.java) { cursor.getType(-1) }
    }

    @Test
    fun readsEachColumnOfTheCurrentRecordOnly() {
        val cursor = DisCursor(records)
        // Before the first move there is no current record, so reads throw.
        assertThrows(IndexOutOfBoundsException::class.java) { cursor.getString(0) }
        cursor.moveToPosition(1)
        assertEquals("b", cursor.getString(0))
        assertEquals("2", cursor.getString(1))
        // A blob is the string's bytes; numeric getters such as getInt throw.
        assertArrayEquals("b".toByteArray(), cursor.getBlob(0))
        assertEquals(Cursor.FIELD_TYPE_STRING, cursor.getType(1))
        assertFalse(cursor.isNull(1))
        assertThrows(UnsupportedOperationException::class.java) { cursor.getInt(0) }

        // A buffer that is large enough is written in place: only the first char changes and the
        // rest keep their x.
        val big = CharArrayBuffer(CharArray(4) { 'x' })
        cursor.copyStringToBuffer(0, big)
        assertEquals("bxxx", String(big.data))
        assertEquals(1, big.sizeCopied)
        // A zero-length buffer still ends up holding the value, so copying has to give it an array
        // that is large enough.
        val small = CharArrayBuffer(0)
        cursor.copyStringToBuffer(1, small)
        assertEquals("2", String(small.data, 0, small.sizeCopied))
    }

    @Test
    fun closeInvalidatesObservers() {
        val cursor = DisCursor(records)
        var invalidated = false
        cursor.registerDataSetObserver(object : DataSetObserver() {
            override fun onInvalidated() {
                invalidated = true
            }
        })
        cursor.close()
        assertTrue(cursor.isClosed)
        assertTrue(invalidated)
    }
}
