/*
 * Read-only content provider that answers a query, whose selection is a DisKey in a#b#c text, with
 * a one-row cursor holding the device ID and that key's x; inserting, updating and deleting all
 * throw.
 */
package com.garrolor.appserver.dis

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

class DisProvider : ContentProvider() {
    /**
     * Match code 1 is served as the directory type and 2 as a single item.
     */
    private val matcher: UriMatcher = DisContract.createUriMatcher()

    override fun onCreate() = true

    override fun getType(uri: Uri): String = when (matcher.match(uri)) {
        1 -> "vnd.android.cursor.dir/vnd.com.garrolor.appserver.provider"
        2 -> "vnd.android.cursor.item/vnd.com.garrolor.appserver.provider"
        else -> throw IllegalArgumentException("Unknown Uri: $uri")
    }

    private fun getCursor(disKey: DisKey) =
        DisCursor(mutableListOf(DisCursor.Record(DisFile.getDeviceId(context!!), disKey.x.toString())))

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        // A null or malformed selection fails with IllegalArgumentException before the URI is
        // checked.
        if (selection == null) throw IllegalArgumentException("Selection must be set")
        val disKey = DisKey.fromText(selection)
        // Both URI forms yield the same single row.
        val cursor = when (matcher.match(uri)) {
            1 -> getCursor(disKey)
            2 -> getCursor(disKey)
            else -> throw IllegalArgumentException("Unknown Uri: $uri")
        }
        // Ties the cursor to the queried URI so change notifications reach it.
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }
}
