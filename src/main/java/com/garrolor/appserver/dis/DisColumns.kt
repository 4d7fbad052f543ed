/*
 * Maps column names to their positions in a fixed list and back, with ID and ANSWER as the default
 * set. Each lookup comes in two forms: one throws IndexOutOfBoundsException, the other returns a
 * fallback the caller chooses.
 */
package com.garrolor.appserver.dis

import com.garrolor.appserver.tools.Between

class DisColumns(val names: List<String>) {
    companion object {
        const val ID = "id"
        const val ANSWER = "answer"

        val allNames = listOf(
            ID,
            ANSWER
        )
    }

    /**
     * Cached on first use, so it reflects the size of names at that moment.
     */
    val between by lazy { Between.fromSize(names.size) }

    fun nameOfOrThrow(index: Int): String {
        if (between.isOut(index))
            throw IndexOutOfBoundsException()
        return names[index]
    }

    fun nameOf(index: Int, notFound: String = ""): String {
        if (between.isOut(index))
            return notFound
        return names[index]
    }

    /**
     * A null name and an unknown name both end in IndexOutOfBoundsException.
     */
    fun indexOfOrThrow(name: String?): Int {
        if (name == null) {
            throw IndexOutOfBoundsException()
        }
        val index = names.indexOf(name)
        if (index == -1) {
            throw IndexOutOfBoundsException()
        }
        return index
    }

    /**
     * Returns notFound both for a null name and for a name not in the list; indexOf("x") gives -1
     * by default.
     */
    fun indexOf(name: String?, notFound: Int = -1): Int {
        if (name == null) {
            return notFound
        }
        val index = names.indexOf(name)
        if (index == -1) {
            return notFound
        }
        return index
    }

    fun throwIfOut(index: Int) {
        if (between.isOut(index))
            throw IndexOutOfBoundsException()
    }
}
