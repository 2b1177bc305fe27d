/*
 * A screen that reads a category id and name from its intent and shows the name as its title. It
 * hosts a NewAudioPlayListFragment configured with that category. It also answers UIBaseActivity's
 * audio hooks with constants: both flags true and a bottom margin of zero.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.CategoryTabBean
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.fragment.NewAudioPlayListFragment

class AudioAlbumListActivity : UIBaseActivity() {
    private val categoryIdKey = "categoryId"
    private val nameKey = "name"
    private var categoryId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_album_list)
        val menuVo = CategoryTabBean()
        // The id arrives as a string extra: "12" gives 12, a missing extra gives 0, and a
        // non-numeric string throws NumberFormatException from toInt.
        menuVo.id = intent.getStringExtra(categoryIdKey)?.toInt() ?: 0
        // A missing name becomes an empty title instead of null.
        menuVo.title = intent.getStringExtra(nameKey).orEmpty()
        categoryId = menuVo.id
        setActivityTitle(menuVo.title)
        setActivityTitleColor(ContextCompat.getColor(this, R.color.color_363F56))
        setTopbarLeftAction(R.drawable.icon_arrow_left_gray) { v: View? -> finish() }
        val bundle = Bundle()
        bundle.putInt("PARMS_PLAYLIST_ID", menuVo.id)
        bundle.putString("PARMS_PLAYLIST_NAME", menuVo.title)
        // The CategoryTabBean itself is passed as a Serializable, alongside its id and title as
        // separate arguments.
        bundle.putSerializable("PARMS_CATEGORY", menuVo)
        bundle.putBoolean("PARMS_IS_PURE", true)
        if (savedInstanceState == null) {
            // The fragment is given by class plus arguments so the fragment manager instantiates
            // it. It is added only on a first start, which avoids a duplicate after recreation.
            supportFragmentManager.beginTransaction().add(
                R.id.audio_album_list_content,
                NewAudioPlayListFragment::class.java, bundle
            ).commit()
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun audioMediaHasAllShow(): Boolean {
        return true
    }

    override fun audioMediaEnable(): Boolean {
        return true
    }

    override fun audioMarginBottom(): Int {
        return 0
    }
}
