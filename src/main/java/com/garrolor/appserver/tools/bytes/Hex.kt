package com.garrolor.appserver.tools.bytes

import com.garrolor.appserver.tools.toIntUnsigned

class Hex {
    companion object {
        // Two lower-case digits a byte, leading zero kept
        fun fromBytes(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it.toIntUnsigned()) }
    }
}
