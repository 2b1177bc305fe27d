/*
 * A head item with a title, a cover, and a scheme with its id and data.
 */
package com.lorvevia.ergedd.data.video

data class SongHeadBean(var id: Int?,
                        var title: String?,
                        var cover: String?,
                        var scheme: String?,
                        var scheme_id: String?,
                        var scheme_data: Array<String>?) {
    /**
     * Returns false when the data is null, and true only for an empty array.
     */
    fun isSchemeDataEmpty() = scheme_data?.isEmpty() == true
}
