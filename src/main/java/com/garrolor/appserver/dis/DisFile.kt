/*
 * Provides a persistent device ID: the first call derives one from a random UUID and writes it to
 * the app's private files, and later calls return the stored text.
 */
package com.garrolor.appserver.dis

import android.content.Context
import com.garrolor.appserver.tools.bytes.Hex
import com.garrolor.appserver.tools.uuidToBytes
import java.io.File
import java.util.UUID
import kotlin.experimental.xor

class DisFile {
    companion object {
        /**
         * Locking keeps concurrent first calls from writing two different IDs.
         */
        @Synchronized
        fun getDeviceId(context: Context): String {
            val file = File(context.filesDir, "deviceId.dat")
            return if (file.exists()) {
                file.readText()
            } else {
                val deviceId = UUID.randomUUID().toDeviceId()
                file.writeText(deviceId)
                deviceId
            }
        }

        private fun UUID.toDeviceId(): String {
            //requires 48 bits -> 6 byte slots
            val uuidBytes = uuidToBytes(this)
            val deviceBytes = ByteArray(6)
            for (i in uuidBytes.indices) {
                // XOR-folds the 16 bytes into 6, e.g. slot 0 mixes bytes 0, 6 and 12, and slot 5
                // mixes bytes 5 and 11.
                deviceBytes[i % 6] = deviceBytes[i % 6] xor uuidBytes[i]
            }
            return Hex.fromBytes(deviceBytes).uppercase().let {
                val s1 = it.substring(0, 4)
                val s2 = it.substring(4, 8)
                val s3 = it.substring(8, 12)
                "D-$s1-$s2-$s3"
            }
        }
    }
}
