/*
 * Mutable holder for a shared item's title, text, image URL and link URL.
 */
package com.lorvevia.ergedd.data.web

data class ShareData(var title:String,
                     var content:String,
                     var imageURL:String,
                     var linkURL:String)
