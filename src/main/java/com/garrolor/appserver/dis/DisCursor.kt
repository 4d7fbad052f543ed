/*
 * Serves an in-memory list of id/answer records through the Android Cursor interface, so code that
 * reads cursors can consume it. A position field starts before the first record and is changed
 * only by the move methods. Getters map a column index to a name through DisColumns and read that
 * field from the record at the current position. Values are strings, read as text or bytes, and
 * numeric getters throw. Observers are kept in two observable lists; close marks the cursor
 * closed, drops content observers and tells data-set observers that the data is invalid.
 */
package com.garrolor.appserver.dis

import android.content.ContentResolver
import android.database.CharArrayBuffer
import android.database.ContentObservable
import android.database.ContentObserver
import android.database.Cursor
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.net.Uri
import android.os.Bundle
import com.garrolor.appserver.tools.Between

class DisCursor(private val records: List<Record>) : Cursor {

    data class Record(val id: String, val answer: String)

    private val mColumns: DisColumns = DisColumns(DisColumns.allNames)
    /**
     * -1 is the before-first position, where every getter that reads a record throws until a move
     * lands on a record.
     */
    private var mCurrent: Int = -1
    private var mClosed = false

    override fun close() {
        mClosed = true
        mContentObservable.unregisterAll()
        mDataObservable.notifyInvalidated()
    }

    override fun getCount() = records.size

    /**
     * Recomputed from records.size on each access, unlike the lazy range in DisColumns.
     */
    private val between: Between<Int>
        get() = Between.fromSize(records.size)

    /**
     * -1 when records is empty.
     */
    private val mMax
        get() = records.size - 1

    private fun mCurrentIsOut(): Boolean {
        return between.isOut(mCurrent)
    }

    // Position is stored even when out of range; the result tells whether it points at a record
    private fun mMove(newValue: Int): Boolean {
        mCurrent = newValue
        return Between.fromSize(records.size).isIn(mCurrent)
    }

    override fun getPosition() = mCurrent
    /**
     * Offsets are relative to the stored position even when it is already out of range; from -1,
     * move(1) lands on record 0.
     */
    override fun move(offset: Int) = mMove(mCurrent + offset)
    override fun moveToPosition(position: Int) = mMove(position)
    override fun moveToFirst() = mMove(0)
    override fun moveToLast() = mMove(mMax)
    override fun moveToNext() = mMove(mCurrent + 1)
    override fun moveToPrevious() = mMove(mCurrent - 1)

    override fun isFirst(): Boolean {
        // An empty cursor reports false for isFirst, isLast, isBeforeFirst and isAfterLast at
        // every position, including the initial -1.
        return if (records.isEmpty()) {
            false
        } else {
            mCurrent == 0
        }
    }

    override fun isLast(): Boolean {
        return if (records.isEmpty()) {
            false
        } else {
            mCurrent == mMax
        }
    }

    override fun isBeforeFirst(): Boolean {
        return if (records.isEmpty()) {
            false
        } else {
            mCurrent == -1
        }
    }

    override fun isAfterLast(): Boolean {
        return if (records.isEmpty()) {
            false
        } else {
            // With 3 records mMax is 2, so only position 3 counts as after-last.
            mCurrent == mMax + 1
        }
    }

    override fun getColumnIndex(columnName: String?) = mColumns.indexOf(columnName)
    override fun getColumnIndexOrThrow(columnName: String?) = mColumns.indexOfOrThrow(columnName)

    override fun getColumnName(columnIndex: Int): String {
        return mColumns.nameOfOrThrow(columnIndex)
    }

    override fun getColumnNames(): Array<String> {
        return mColumns.names.toTypedArray()
    }

    override fun getColumnCount() = mColumns.names.size

    /**
     * Shared guard for all record reads: it throws when the position is not on a record, such as
     * before the first moveToNext.
     */
    private fun mCurrentRecord(): Record {
        if (mCurrentIsOut())
            throw IndexOutOfBoundsException()
        return records[mCurrent]
    }

    /**
     * The column index is resolved to a name first, so an unknown index throws from nameOfOrThrow
     * before any record is read. The else branch is reached only if the column list gains a name
     * without a matching field.
     */
    override fun getBlob(columnIndex: Int) = when (mColumns.nameOfOrThrow(columnIndex)) {
        // String.toByteArray encodes the text as UTF-8.
        DisColumns.ID -> mCurrentRecord().id.toByteArray()
        DisColumns.ANSWER -> mCurrentRecord().answer.toByteArray()
        else ->
            throw IndexOutOfBoundsException()
    }

    override fun getString(columnIndex: Int) = when (mColumns.nameOfOrThrow(columnIndex)) {
        DisColumns.ID -> mCurrentRecord().id
        DisColumns.ANSWER -> mCurrentRecord().answer
        else ->
            throw IndexOutOfBoundsException()
    }

    // Reuses the buffer's array when it is large enough, otherwise replaces it
    private fun mCopyStringToBufferValue(buffer: CharArrayBuffer, value: String) {
        if (buffer.data == null || buffer.data.size < value.length) {
            buffer.data = value.toCharArray()
        } else {
            // Only value.length chars are overwritten, and any older chars past that stay in data;
            // sizeCopied marks where the value ends.
            value.toCharArray().copyInto(buffer.data)
        }
        buffer.sizeCopied = value.length
    }

    override fun copyStringToBuffer(columnIndex: Int, buffer: CharArrayBuffer?) {
        // A null buffer is ignored without any error.
        if (buffer == null) {
            return
        }

        when (mColumns.nameOfOrThrow(columnIndex)) {
            DisColumns.ID -> mCopyStringToBufferValue(buffer, mCurrentRecord().id)
            DisColumns.ANSWER -> mCopyStringToBufferValue(buffer, mCurrentRecord().answer)
            else ->
                buffer.sizeCopied = 0
        }
    }

    override fun getShort(columnIndex: Int): Short {
        // No column holds a number, so every numeric getter throws regardless of index or
        // position.
        throw UnsupportedOperationException()
    }

    override fun getInt(columnIndex: Int): Int {
        throw UnsupportedOperationException()
    }

    override fun getLong(columnIndex: Int): Long {
        throw UnsupportedOperationException()
    }

    override fun getFloat(columnIndex: Int): Float {
        throw UnsupportedOperationException()
    }

    override fun getDouble(columnIndex: Int): Double {
        throw UnsupportedOperationException()
    }

    override fun getType(columnIndex: Int): Int {
        return when (mColumns.nameOfOrThrow(columnIndex)) {
            // Both columns report string type, and isNull below reports false for both, matching
            // the non-null String fields of Record.
            DisColumns.ID, DisColumns.ANSWER -> Cursor.FIELD_TYPE_STRING
            else ->
                throw IndexOutOfBoundsException()
        }
    }

    override fun isNull(columnIndex: Int): Boolean {
        return when (mColumns.nameOfOrThrow(columnIndex)) {
            DisColumns.ID, DisColumns.ANSWER -> false
            else ->
                throw IndexOutOfBoundsException()
        }
    }

    override fun isClosed() = mClosed


    /**
     * Holds content observers until they are unregistered or until close calls unregisterAll.
     */
    protected var mContentObservable: ContentObservable = ContentObservable()

    override fun registerContentObserver(observer: ContentObserver?) {
        mContentObservable.registerObserver(observer)
    }

    override fun unregisterContentObserver(observer: ContentObserver?) {
        mContentObservable.unregisterObserver(observer)
    }

    /**
     * Data-set observers stay registered after close; close only sends them notifyInvalidated.
     */
    protected var mDataObservable: DataSetObservable = DataSetObservable()
    override fun registerDataSetObserver(observer: DataSetObserver?) {
        mDataObservable.registerObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        mDataObservable.unregisterObserver(observer)
    }

    override fun setNotificationUri(
        cr: ContentResolver?,
        uri: Uri?
    ) {
        // A null uri is stored as Uri.EMPTY, so getNotificationUri never returns null.
        mNotificationUri = uri ?: Uri.EMPTY
    }

    protected var mNotificationUri: Uri = Uri.EMPTY
    override fun getNotificationUri(): Uri? {
        return mNotificationUri
    }

    private var mExtras: Bundle = Bundle.EMPTY
    override fun setExtras(extras: Bundle?) {
        // Null becomes Bundle.EMPTY, so getExtras always returns a non-null bundle.
        mExtras = extras ?: Bundle.EMPTY
    }

    override fun getExtras(): Bundle? {
        return mExtras
    }

    override fun respond(extras: Bundle?): Bundle? {
        // Ignores the request and answers with the shared empty bundle.
        return Bundle.EMPTY
    }

    override fun deactivate() {}

    override fun getWantsAllOnMoveCalls(): Boolean {
        return false
    }

    /**
     * Returning false reports that the cursor was not refreshed; the records list passed in is the
     * only data source.
     */
    override fun requery(): Boolean {
        return false
    }
}
