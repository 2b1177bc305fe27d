/*
 * Same shape as AudioBookResp, but with an ArrayList and a count that defaults to 0 when omitted.
 */
package com.lorvevia.ergedd.data

data class AudioBookResponse(val data: ArrayList<AudioBookModel>, val count: Int = 0) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioBookResponse

        if (data != other.data) return false
        if (count != other.count) return false

        return true
    }

    /**
     * Mirrors equals: 31 times the list hash plus count, so equal responses hash alike.
     */
    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "AudioBookResponse(data=$data, count=$count)"
    }
}
