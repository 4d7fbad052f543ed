/*
 * Queries the device-ID provider with a newly made key as the selection, checks the first row's
 * answer column against that key, and turns the outcome into a Result holding either the ID or one
 * error code. Result reports success only when no error was set.
 */
package com.garrolor.appserver.dis

import android.content.Context

class DisRetrieve {
    enum class ErrorCode {
        UNHANDLED_EXCEPTION,
        SERVICE_NOT_AVAILABLE,
        WRONG_ANSWER,
        NO_RECORDS
    }

    class Result(val deviceId: String? = null, private val error: ErrorCode? = null, val unhandledMessage: String? = null) {
        val success
            get() = error == null

        /**
         * Only read when success is false.
         */
        val errorCode: ErrorCode
            get() = error!!
    }

    companion object {
        /**
         * Asks DisProvider for the device ID with a fresh key and checks the provider's answer.
         */
        fun execute(context: Context): Result {
            val disKey = DisKey.createRandom()
            return try {
                // A null cursor means no provider answered the URI, which becomes
                // SERVICE_NOT_AVAILABLE; use closes the cursor on every branch.
                context.contentResolver.query(DisContract.CONTENT_URI, null, disKey.asText(), null, null)?.use {
                    when {
                        !it.moveToFirst() -> Result(error = ErrorCode.NO_RECORDS)
                        !disKey.isValid(it.getString(it.getColumnIndexOrThrow(DisColumns.ANSWER))) ->
                            Result(error = ErrorCode.WRONG_ANSWER)
                        else -> Result(deviceId = it.getString(it.getColumnIndexOrThrow(DisColumns.ID)))
                    }
                } ?: Result(error = ErrorCode.SERVICE_NOT_AVAILABLE)
            } catch (e: Exception) {
                // Any throw, from the provider or from a missing column, ends here; its message
                // may be null.
                Result(error = ErrorCode.UNHANDLED_EXCEPTION, unhandledMessage = e.message)
            }
        }
    }
}
