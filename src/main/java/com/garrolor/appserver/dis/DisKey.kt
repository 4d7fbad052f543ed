/*
 * Triple of integers exchanged as "a#b#c" text and checked through x, which is (a+b)² + 3c + 29.
 */
package com.garrolor.appserver.dis

data class DisKey(val a: Int, val b: Int, val c: Int) {
    companion object {
        fun createRandom(): DisKey {
            val a = (3..500).random()
            val b = (3..500).random()
            val c = (3..500).random()
            return DisKey(a, b, c)
        }

        /**
         * Any missing or non-numeric part becomes IllegalArgumentException; parts past the third
         * are ignored.
         */
        fun fromText(text: String): DisKey {
            return try {
                val split = text.split("#")
                DisKey(split[0].toInt(), split[1].toInt(), split[2].toInt())
            } catch (e: Exception) {
                throw IllegalArgumentException("DisKey parsing failed.")
            }
        }
    }

    fun asText() = "$a#$b#$c"

    /**
     * For 3#4#5: 49 + 15 + 29 = 93.
     */
    val x: Int
        get() = (a * a + 2 * a * b + b * b) + (c * 3 + 29)

    fun isValid(targetX: String) = x.toString() == targetX

    fun isValid(targetX: Int) = x == targetX

}
