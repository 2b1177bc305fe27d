/*
 * A RecyclerView row that runs a two-choice quiz and shows a character as its result.
 * `currentTest` is the only state. `bindState` redraws every view from it, showing the question
 * layout while `result` is null and the result layout otherwise. Each click in `onClick` changes
 * `currentTest` (a new test or a picked result) and then calls `bindState`, so the views follow
 * that single field. Nothing in the constructor calls `bindState`, so the owner must call it to
 * show the first test.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.github.mzule.activityrouter.router.Routers
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.CharacterTest
import com.lorvevia.ergedd.ui.phone.character.CharacterTestHelper
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.track.PageSourceConstants
import com.lorvevia.ergedd.view.CharacterImageView

class CharacterTestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    /**
     * Pixel size used as both width and height when loading the choice and result images; 80dp
     * becomes 240px at density 3.
     */
    private val imageSize = SizeUtils.dp2px(80f)
    private val cornerRadius = SizeUtils.dp2px(28f).toFloat()
    private val ivRefresh: ImageView by lazy { itemView.findViewById(R.id.iv_refresh) as ImageView }
    private val vContentBg: View by lazy { itemView.findViewById(R.id.vContent_bg) }
    private val motionLayout: MotionLayout by lazy { itemView.findViewById(R.id.motion_layout) as MotionLayout }
    private val tvQuestion: TextView by lazy { itemView.findViewById(R.id.tv_question) }
    private val ivChoice1: CharacterImageView by lazy { itemView.findViewById(R.id.iv_choice1) as CharacterImageView }
    private val tvChoice1Name: TextView by lazy { itemView.findViewById(R.id.tv_choice1_name) }
    private val tvChoice1: TextView by lazy { itemView.findViewById(R.id.tv_choice1) as TextView }
    private val ivChoice2: CharacterImageView by lazy { itemView.findViewById(R.id.iv_choice2) as CharacterImageView }
    private val tvChoice2Name: TextView by lazy { itemView.findViewById(R.id.tv_choice2_name) }
    private val tvChoice2: TextView by lazy { itemView.findViewById(R.id.tv_choice2) as TextView }
    private val tvResult: TextView by lazy { itemView.findViewById(R.id.tv_result) }
    private val ivResult: ImageView by lazy { itemView.findViewById(R.id.iv_result) }
    private val tvToPlay: TextView by lazy { itemView.findViewById(R.id.tv_to_play) }

    /**
     * Each holder draws its own test when it is constructed and keeps it when rebound, including
     * any result already picked.
     */
    private var currentTest: CharacterTest = CharacterTestHelper.nextTest()

    /**
     * All six clickable views share this listener, and `onClick` tells them apart by view id.
     */
    init {
        ivRefresh.setOnClickListener(this)
        ivChoice1.setOnClickListener(this)
        tvChoice1.setOnClickListener(this)
        ivChoice2.setOnClickListener(this)
        tvChoice2.setOnClickListener(this)
        tvToPlay.setOnClickListener(this)
    }

    fun bindState() {
        // A null `result` means the question has not been answered yet.
        if (currentTest.result == null) {
            motionLayout.transitionToStart()
            vContentBg.setBackgroundResource(R.color.color_EEFFFF)
            // Type 2 gives an image question; any other type, or a null `answer1`, falls to the
            // colour branch.
            if (currentTest.answer1?.type == 2) {
                tvQuestion.setText(R.string.which_character_do_you_like)
                // The same views get `setRadiusAndColor` in the colour branch, so `reset` runs
                // before images are loaded into them.
                ivChoice1.reset()
                ivChoice2.reset()
                ImageDisplayer.displayImage(currentTest.answer1?.content, imageSize, imageSize, ivChoice1)
                ImageDisplayer.displayImage(currentTest.answer2?.content, imageSize, imageSize, ivChoice2)
                // Image choices show no titles, so names left over from an earlier colour question
                // are cleared.
                tvChoice1Name.text = ""
                tvChoice2Name.text = ""
            } else {
                tvQuestion.setText(R.string.which_color_do_you_like)
                // A null content falls back to a fixed colour; `Color.parseColor` throws
                // IllegalArgumentException on a malformed string.
                ivChoice1.setRadiusAndColor(cornerRadius, Color.parseColor(currentTest.answer1?.content ?: "#FF0000"))
                ivChoice2.setRadiusAndColor(cornerRadius, Color.parseColor(currentTest.answer2?.content ?: "#FF0000"))
                ivChoice1.setImageDrawable(ColorDrawable())
                ivChoice2.setImageDrawable(ColorDrawable(Color.parseColor(currentTest.answer2?.content ?: "#FF0000")))
                tvChoice1Name.text = currentTest.answer1?.title
                tvChoice2Name.text = currentTest.answer2?.title
            }
        } else {
            // The result layout is used once a choice has stored a result.
            motionLayout.transitionToEnd()
            vContentBg.setBackgroundResource(R.color.white)
            tvResult.text = currentTest.result?.title
            ImageDisplayer.displayImage(currentTest.result?.cover, imageSize, imageSize, ivResult)
            tvToPlay.text = String.format(itemView.resources.getString(R.string.to_play_format, currentTest.result?.title ?: ""))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_refresh -> {
                // Refresh drops any picked result by replacing the whole test, returning the row
                // to the question layout.
                currentTest = CharacterTestHelper.nextTest()
                bindState()
            }
            R.id.iv_choice1, R.id.tv_choice1 -> {
                // `answer1!!` throws NullPointerException if the test has no first answer.
                val character = CharacterTestHelper.randomCharacter(currentTest.answer1!!)
                // The result is written into the `CharacterTest` object itself, and `bindState`
                // then switches to the result layout.
                currentTest.result = character
                bindState()
            }
            R.id.iv_choice2, R.id.tv_choice2 -> {
                val character = CharacterTestHelper.randomCharacter(currentTest.answer2!!)
                currentTest.result = character
                bindState()
            }
            R.id.tv_to_play -> {
                // Before any answer there is no uri to open, so the tap is ignored.
                if (currentTest.result == null) return
                // The global source tag is set before routing so the opened page can read where
                // the play came from.
                PageSourceConstants.VIDEO_SOURCE = "character_test"
                Routers.open(AppContext.getApplication(), currentTest.result!!.uri)
            }
        }
    }

}
