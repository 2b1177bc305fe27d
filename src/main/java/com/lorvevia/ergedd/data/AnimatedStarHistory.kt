/*
 * Keeps a most-recent-first list of up to three ids, loaded once from AppPreferences and written
 * back there after every change.
 */
package com.lorvevia.ergedd.data

import android.text.TextUtils
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.event.AnimatedStarHistoryChangedEvent
import de.greenrobot.event.EventBus

// 栏目的历史记录
class AnimatedStarHistory {
    /**
     * Loaded on first access; later calls change this same list and then save it.
     */
    val ids: ArrayList<String> by lazy {
        AppPreferences.getInstance(AppContext.getApplication()).animatedStarHistory
    }

    /**
     * Removes each given id and saves the list; unlike insertNew, it posts no change event.
     */
    fun deleteId(dIds: ArrayList<String>){
        for (dId in dIds){
            ids.remove(dId)
        }
        AppPreferences.getInstance(AppContext.getApplication()).animatedStarHistory = ids
    }

    /**
     * Moves id to the front: with [a, b, c], inserting b gives [b, a, c], while inserting d gives
     * [d, a, b, c], which is then trimmed to [d, a, b].
     */
    fun insertNew(id: String) {

        if (TextUtils.isEmpty(id)) {
            return
        }

        if (ids.contains(id)) {
            ids.remove(id)
        }

        ids.add(0, id)

        // keep at most 3
        if (ids.size > 3) {
            ids.removeAt(ids.size-1)
        }

        AppPreferences.getInstance(AppContext.getApplication()).animatedStarHistory = ids

        EventBus.getDefault().post(AnimatedStarHistoryChangedEvent())
    }

}
