/*
 * Reads a byte as 0..255, e.g. -1 becomes 255.
 */
package com.garrolor.appserver.tools

fun Byte.toIntUnsigned() = when (val int = toInt()) {
    in 0..Int.MAX_VALUE -> int
    else -> int + 256
}
