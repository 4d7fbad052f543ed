package com.garrolor.appserver.dis

import android.content.UriMatcher
import android.net.Uri

class DisContract {
    companion object {
        const val AUTHORITY = "com.garrolor.appserver.provider"
        const val PATH = "deviceId"
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/$PATH")

        /**
         * Matches 1 for the directory URI and 2 for an item URI below it.
         */
        fun createUriMatcher() = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AUTHORITY, PATH, 1)
            addURI(AUTHORITY, "$PATH/*", 2)
        }
    }
}
