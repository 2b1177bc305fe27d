/*
 * An album group with a name, a background cover and the albums it lists.
 */
package com.lorvevia.ergedd.data.video

data class SongAlbumHeadBean(var id: Int?,
                             var name: String?,
                             var bg_cover: String?,
                             var albums: ArrayList<SongAlbumBean>)
