/*
 * Inclusive range over a Comparable type; apply clamps a value to the bounds.
 */
package com.garrolor.appserver.tools

class Between<T : Comparable<T>>(val min: T, val max: T) {
    companion object {
        /**
         * Size 5 gives 0..4, the valid indices; size 0 gives 0..-1, which contains no value.
         */
        fun fromSize(size: Int) = Between(0, size - 1)
        fun fromSize(size: Long) = Between(0L, size - 1L)
        fun <T : Comparable<T>> isIn(value: T, min: T, max: T) = (min <= value) and (value <= max)
        fun <T : Comparable<T>> isOut(value: T, min: T, max: T) = !isIn(value, min, max)
        /**
         * Clamps, e.g. 7 with bounds 0..4 returns 4.
         */
        fun <T : Comparable<T>> apply(value: T, min: T, max: T): T {
            if (value < min) return min
            if (value > max) return max
            return value
        }
    }

    fun isIn(value: T) = isIn(value, min, max)

    fun isOut(value: T) = isOut(value, min, max)

    fun apply(value: T) = apply(value, min, max)
}
