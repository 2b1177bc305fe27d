/*
 * Response wrapper holding a list of audio books and a count; two responses are equal when both
 * the list and the count match.
 */
package com.lorvevia.ergedd.data

data class AudioBookResp(val data: List<AudioBookModel>, val count: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioBookResp

        if (data != other.data) return false
        if (count != other.count) return false

        return true
    }

    /**
     * Computed as 31 * data.hashCode() + count.
     */
    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "AudioBookResp(data=$data, count=$count)"
    }
}
