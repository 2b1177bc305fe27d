/*
 * Holds the selected report option position and its custom text.
 */
package com.lorvevia.ergedd.view.videoreport

class VideoReportAdapterArgs {
    var selectPosition : Int = 0
    var customText = ""
}
