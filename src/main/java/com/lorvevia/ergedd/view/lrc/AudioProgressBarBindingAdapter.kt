/*
 * Lets data-binding layouts set an AudioProgressBar's progress through a "progress" attribute.
 */
package com.lorvevia.ergedd.view.lrc

import androidx.databinding.BindingAdapter

@BindingAdapter("progress")
fun setProgress(pb: AudioProgressBar, progress: Int) {
    pb.setProgress(progress)
}
