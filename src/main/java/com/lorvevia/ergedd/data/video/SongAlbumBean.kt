/*
 * An album entry with a name and covers for its selected and unselected states.
 */
package com.lorvevia.ergedd.data.video

data class SongAlbumBean(var album_id: Int?, var name: String?,
                         var cover_unselect: String?,
                         var cover_selected: String?)
