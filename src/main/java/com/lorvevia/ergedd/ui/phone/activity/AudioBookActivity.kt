/*
 * Loads an audio picture book from a serialized model: it makes sure the book's zip is downloaded,
 * MD5-checked and unpacked into a local directory, then shows the pages in a foldable page view
 * with per-page narration and an optional looping background melody. Setup is a chain of Step
 * values run through toStep, where each stage posts the next on the main handler. The hashing and
 * unzipping stages run on the IO dispatcher inside the activity's MainScope. Any setup failure
 * deletes the local files, then either relaunches this activity once with the retry flag or, if
 * this is already the retry, shows a toast and finishes. During playback, page changes from the
 * fold listener drive playSound, and the paused flag, two ElapsedTimers and autoFoldRunnable
 * decide when the next page turns by itself or the end panel appears.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.FileUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.reflect.TypeToken
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.data.AudioBookModel
import com.lorvevia.ergedd.data.AudioBookPage
import com.lorvevia.ergedd.data.BookConfig
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.service.AudioPlayerService
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.adapter.BookPageAdapter
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy
import com.lorvevia.ergedd.ui.phone.player.ElapsedTimer
import com.lorvevia.ergedd.util.DefaultDownloadListener
import com.lorvevia.ergedd.util.FileUtil
import com.lorvevia.ergedd.util.HexUtil
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.MD5Util
import com.lorvevia.ergedd.util.NotchHelper
import com.lorvevia.ergedd.util.OKDownloadUtil
import com.lorvevia.ergedd.util.ToastUtil
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Zip4jUtil
import com.lorvevia.ergedd.view.SeekBarProgress
import com.lorvevia.ergedd.view.fold.FoldableListAdapter
import com.lorvevia.ergedd.view.fold.FoldableListLayout
import com.lorvevia.library.player.BasePlayer
import com.lorvevia.library.player.IjkPlayer
import com.lorvevia.library.player.SystemMediaPlayer
import com.lorvevia.library.player.VideoPlayerStrategy

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Delegating CoroutineScope to MainScope means every launch here starts on the main thread, and
 * cancel() in onDestroy cancels all of them together.
 */
class AudioBookActivity : UIBaseActivity(), CoroutineScope by MainScope() {

    companion object {
        private const val TAG = "AudioBook"
    }

    /**
     * Stages of the load pipeline dispatched by toStep. Declaration order is not run order:
     * CHECK_MODEL may jump to DOWNLOAD_FILE, CHECK_MD5 or LOAD_JSON_FILE, and LOAD_JSON_FILE runs
     * before CHECK_DOWNLOAD_FILES and PLAY.
     */
    enum class Step {
        CHECK_MODEL,
        DOWNLOAD_FILE,
        CHECK_MD5,
        UNZIP_FILE,
        CHECK_DOWNLOAD_FILES,
        LOAD_JSON_FILE,
        PLAY
    }

    private lateinit var audioBookModel : AudioBookModel
    private var downloadTask : DownloadTask? = null
    /**
     * True when this instance was started by showErrorAndRetry. It forces a clean download in
     * checkFile and turns the next failure into a toast instead of another relaunch, so at most
     * one automatic relaunch happens.
     */
    private var isRetry = false
    private var retryStarted = false

    /**
     * Narration player for the current page. Each playSound call replaces it and stops and
     * releases the old one off the main thread.
     */
    private var mediaPlayer : BasePlayer? = null
    /**
     * Background melody player. It is created only when book.json names a bg_melody, and it is
     * paused and restarted with the activity lifecycle.
     */
    private var bgPlayer : BasePlayer? = null

    /**
     * User preference, loaded in initListeners and written back on each toggle.
     */
    private var autoFoldOn = false
    /**
     * Set once the current page has nothing left to narrate: it has no audio, its narration
     * completed, or its player failed. For audio pages, scheduleAutoFold only fires when this is
     * set.
     */
    private var autoFoldPending = false
    /**
     * Guard that makes pausePlayback and resumePlayback idempotent. It starts false, so a resume
     * before any pause does nothing.
     */
    private var paused = false
    /**
     * Set when the end-of-book panel is shown and cleared by playSound. It stops scheduleAutoFold
     * from posting an immediate fold again after the book has ended.
     */
    private var pageOver = false
    private var maxPlayedIndex = 0
    /**
     * Incremented on each playSound call, so a coroutine that is still releasing the old player
     * when a newer page change arrives drops its work.
     */
    private var playSoundSeq = 0

    /**
     * Time spent on the current page. playSound resets it, and pausePlayback pauses it, so time
     * with a panel open is not counted.
     */
    private var pageTimer = ElapsedTimer()
    /**
     * Book-level elapsed time. startPlayback starts it and the Again button restarts it from zero.
     */
    private var bgTimer = ElapsedTimer()

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. toStep and every auto-fold runnable go through it.
     */
    private val mainHandler = Handler()

    // 操作的view
    private lateinit var foldableLayout : FoldableListLayout
    private lateinit var ivBack : ImageView
    private lateinit var ivBackInPage : ImageView
    private lateinit var ivAutoFold : ImageView
    private lateinit var ivExit : ImageView
    private lateinit var ivContinue : ImageView
    private lateinit var ivAgain : ImageView
    private lateinit var ivMore : ImageView
    private lateinit var vBgExit : View
    private lateinit var clContent : ConstraintLayout

    private lateinit var ibBg0 : ImageView
    private lateinit var ibBg1 : ImageView
    private lateinit var ibBg2 : ImageView
    private lateinit var sbLoad : SeekBarProgress
    private lateinit var tvMsg : TextView

    private lateinit var tvExit : TextView
    private lateinit var tvContinue : TextView
    private lateinit var tvAgain : TextView
    private lateinit var tvMore : TextView

    // 页数
    private lateinit var pageNumTv : TextView

    /**
     * Wait before auto-turning a page without narration. The same wait is used after a narration
     * error.
     */
    private val autoFoldDelay = 5000L
    /**
     * Shorter wait, used after a page's narration has completed.
     */
    private val fallbackDelay = 3000L
    /**
     * Turns to the next page, or on the last page opens the end panel, which also pauses playback.
     * It is only ever posted through mainHandler, so removeCallbacks can cancel it.
     */
    private val autoFoldRunnable = Runnable {
        if (!isLastPage()) {
            foldableLayout.scrollToPosition(foldableLayout.getCurIndex() + 1)
        } else {
            toggleExitPanel()
        }
    }

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_audio_book)

        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()

        foldableLayout = findViewById(R.id.foldableLayout)

        ivBack = findViewById(R.id.ivBack)
        ivBackInPage = findViewById(R.id.ivBackInPage)
        ivAutoFold = findViewById(R.id.ivAutoFold)
        ivExit = findViewById(R.id.ivExit)
        ivContinue = findViewById(R.id.ivContinue)
        ivAgain = findViewById(R.id.ivAgain)
        ivMore = findViewById(R.id.ivMore)
        vBgExit = findViewById(R.id.vBgExit)
        clContent = findViewById(R.id.clContent)

        ibBg0 = findViewById(R.id.ibBg0)
        ibBg1 = findViewById(R.id.ibBg1)
        ibBg2 = findViewById(R.id.ibBg2)

        sbLoad = findViewById(R.id.sbLoad)
        tvMsg = findViewById(R.id.tvMsg)

        tvExit = findViewById(R.id.tvExit)
        tvContinue = findViewById(R.id.tvContinue)
        tvAgain = findViewById(R.id.tvAgain)
        tvMore = findViewById(R.id.tvMore)

        pageNumTv = findViewById(R.id.page_num_tv)

        // The extra must be present; the non-null cast throws if it is missing.
        audioBookModel = intent.getSerializableExtra("INTENT_KEY_AUDIO_BOOK") as AudioBookModel
        isRetry = intent.getBooleanExtra("INTENT_KEY_AUDIO_BOOK_RETRY", false)

        // An invalid model finishes the activity at once, before any listener is wired or any step
        // runs.
        if (!audioBookModel.check()) {
            finish()
            ToastUtil.showMessage(this@AudioBookActivity, "非法参数")
            return
        }
        AudioPlayerService.stopOrPauseService(this)

        initListeners()

        // toStep posts the stage, so the first step runs after onCreate returns.
        toStep(Step.CHECK_MODEL)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the scope first stops pending checkMD5, unZipFile and playSound coroutines
        // before the players below are released.
        cancel()
        downloadTask?.cancel()

        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null

        bgPlayer?.stop()
        bgPlayer?.release()
        bgPlayer = null
    }

    /**
     * Back never finishes directly. It opens the exit panel or the end panel, and leaving goes
     * through the panel buttons, which call onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_DOWN) {
                // 退出app的对话框
                toggleExitPanel()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        pausePlayback()
        bgPlayer?.pause()
        // Only when finishing: stops toasts and detaches the adapter. A null adapter makes
        // playSound, scheduleAutoFold and isLastPage bail out or report no pages.
        if (isFinishing) {
            ToastUtils.toastStop()
            foldableLayout.setAdapter(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // resumePlayback does nothing unless pausePlayback ran first, so the first onResume after
        // onCreate only restarts bgPlayer if one exists.
        resumePlayback()
        bgPlayer?.start()
    }

    //对点击事件进行监听
    fun initListeners() {
        foldableLayout.setOnFoldRotationListener(object : FoldableListLayout.OnFoldRotationListener {
            override fun onFoldRotation(rotation: Float, isScrollNext: Boolean) {
            }

            // 滑动到新卡片上
            override fun onFoldIndex(index: Int) {
                Log.i(TAG, "onFoldIndex index:$index")
                // Shows a 1-based counter: index 2 of 10 items shows 3/10.
                pageNumTv.setText("${index + 1}/${foldableLayout.getAdapter()?.getItems()?.size}")
                // Every settled page change restarts narration and auto-fold timing for that page.
                playSound(index)
            }
        })
        val listener = View.OnClickListener {onExitPanelClick(it)}
        ivBack.setOnClickListener(listener)
        ivBackInPage.setOnClickListener(listener)
        autoFoldOn = AppPreferences.getInstance(this).isAutoFoldPage()
        updateAutoFoldIcon()
        ivAutoFold.setOnClickListener {
            onAutoFoldClick(it)
        }
        ivExit.setOnClickListener {
            onExitClick(it)
        }
        ivContinue.setOnClickListener {
            onContinueClick(it)
        }
        ivAgain.setOnClickListener {
            onAgainClick(it)
        }
        ivMore.setOnClickListener {
            onMoreClick(it)
        }
        vBgExit.setOnClickListener {
            onBgExitClick(it)
        }
    }

    // 顶部x按钮返回按钮
    private fun onExitPanelClick(view: View) {
        toggleExitPanel()
    }

    // 自动翻页切换
    private fun onAutoFoldClick(view: View) {
        autoFoldOn = !autoFoldOn
        ToastUtils.show(
            this,
            "已${if (autoFoldOn) "开启" else "关闭"}自动翻页",
            R.layout.clear_cache_toast_layout,
            Toast.LENGTH_SHORT
        )
        AppPreferences.getInstance(this).setAutoFoldPage(autoFoldOn)
        // Turning the option on reschedules from the time already spent on the page. Turning it
        // off removes any pending fold.
        scheduleAutoFold()
        updateAutoFoldIcon()
    }

    // 底部退出按钮
    private fun onExitClick(view: View) {
        // onBackPressed is called directly and does not pass through onKeyDown, so the activity
        // leaves instead of reopening the panel.
        onBackPressed()
    }
    // 底部继续按钮
    private fun onContinueClick(view: View) {
        // Hides whichever panel toggleExitPanel showed and resumes with auto-fold scheduling.
        toggleFoldPanel()
    }
    // 底部重置按钮
    private fun onAgainClick(view: View) {
        // auto = false keeps the old page timer from scheduling a fold. Any later scheduling comes
        // from following page changes.
        toggleFoldPanel(false)
        bgTimer.reset()
        bgTimer.start()
        foldableLayout.setFoldRotation(0f)
    }
    // 底部卡片按钮
    private fun onMoreClick(view: View) {
        onBackPressed()
    }
    // 底部空白部分
    private fun onBgExitClick(view: View) {
        // On the last page this resumes without rescheduling auto-fold. On other pages
        // toggleFoldPanel ignores the flag and resumes with scheduling.
        toggleFoldPanel(false)
    }

    fun updateAutoFoldIcon() {
        if (autoFoldOn) {
            ivAutoFold.setImageResource(R.drawable.icon_audio_book_auto_fold)
        } else {
            ivAutoFold.setImageResource(R.drawable.icon_audio_book_un_auto_fold)
        }
    }
    /**
     * Restarts both timers and narration. The auto flag decides whether scheduleAutoFold
     * recomputes the remaining wait.
     */
    fun resumePlayback(auto: Boolean = true) {
        if (!paused) return
        paused = false
        pageTimer.start()
        bgTimer.start()
        mediaPlayer?.start()
        if (auto) {
            scheduleAutoFold()
        }
    }
    /**
     * Pauses both timers and narration and drops any pending fold. bgPlayer is paused separately
     * in onPause, so an open panel leaves the melody running.
     */
    fun pausePlayback() {
        if (paused) return
        paused = true
        pageTimer.pause()
        bgTimer.pause()
        mediaPlayer?.pause()
        mainHandler.removeCallbacks(autoFoldRunnable)
    }
    /**
     * Clears keep-screen-on only on the last page. playSound sets it again on every page change.
     */
    fun checkPlayOver() {
        // 如果是最后一页
        if (isLastPage()) {
            // 关闭屏幕常亮
            Log.i(TAG, "checkPlayOver")
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
    /**
     * For a page without audio, the wait is computed from pageTimer: after 3200 ms on the page it
     * posts with the remaining 1800 ms, and at 5000 ms or more it posts at once unless the end
     * panel was already shown. For an audio page it posts at once only if the narration already
     * finished or failed.
     */
    fun scheduleAutoFold() {
        val adapter = foldableLayout.getAdapter() ?: return
        if (autoFoldOn) {
            val items = (adapter as BookPageAdapter).getItems()
            if (items[foldableLayout.getCurIndex()].bg_audio.isEmpty()) {
                pageTimer.pause()
                val elapsed = pageTimer.getElapsedMillis()
                pageTimer.start()
                Log.i(TAG, "setAutoFoldPage t:$elapsed")
                if (elapsed >= autoFoldDelay) {
                    if (!pageOver) {
                        mainHandler.post(autoFoldRunnable)
                    }
                } else {
                    mainHandler.postDelayed(autoFoldRunnable, autoFoldDelay - elapsed)
                }
            } else {
                if (autoFoldPending) {
                    mainHandler.post(autoFoldRunnable)
                }
            }
        } else {
            mainHandler.removeCallbacks(autoFoldRunnable)
        }
    }
    /**
     * Only ever shows a panel, never hides one: the Again/More panel on the last page,
     * Exit/Continue elsewhere. Hiding happens in toggleFoldPanel.
     */
    private fun toggleExitPanel() {
        if (isLastPage()) {
            showAgainMoreViews()
        } else {
            showExitViews()
        }
        pausePlayback()
    }
    /**
     * False while there is no adapter or it is empty (max is 0). With 10 pages it is true from
     * index 9 on.
     */
    fun isLastPage(): Boolean {
        val max = foldableLayout.getAdapter()?.count ?: 0
        return max != 0 && foldableLayout.getCurIndex() >= max - 1
    }
    /**
     * The auto flag only matters on the last page. Other pages always resume with scheduling.
     */
    fun toggleFoldPanel(auto: Boolean = true) {
        if (isLastPage()) {
            hideAgainMoreViews()
            resumePlayback(auto)
        } else {
            resumePlayback()
            hideExitViews()
        }
    }
    /**
     * Setting pageOver here stops scheduleAutoFold from folding past the end again at once.
     */
    fun showAgainMoreViews() {
        vBgExit.visibility = View.VISIBLE
        ivAgain.visibility = View.VISIBLE
        ivMore.visibility = View.VISIBLE
        tvAgain.visibility = View.VISIBLE
        tvMore.visibility = View.VISIBLE
        pageOver = true
    }
    fun hideAgainMoreViews() {
        vBgExit.visibility = View.GONE
        ivAgain.visibility = View.GONE
        ivMore.visibility = View.GONE
        tvAgain.visibility = View.GONE
        tvMore.visibility = View.GONE
    }
    fun showExitViews() {
        vBgExit.visibility = View.VISIBLE
        ivExit.visibility = View.VISIBLE
        ivContinue.visibility = View.VISIBLE
        tvExit.visibility = View.VISIBLE
        tvContinue.visibility = View.VISIBLE
    }
    fun hideExitViews() {
        vBgExit.visibility = View.GONE
        ivExit.visibility = View.GONE
        ivContinue.visibility = View.GONE
        tvExit.visibility = View.GONE
        tvContinue.visibility = View.GONE
    }
    /**
     * Takes the loading-stage views out of clContent for good, so the loader cannot be shown
     * again. Removing a view that is no longer a child does nothing, so a second call is harmless.
     */
    fun switchToPageLayout() {
        clContent.removeView(ibBg0)
        clContent.removeView(ibBg1)
        clContent.removeView(ibBg2)
        clContent.removeView(sbLoad)
        clContent.removeView(tvMsg)
        clContent.removeView(ivBack)
        ivAutoFold.visibility = View.VISIBLE
        ivBackInPage.visibility = View.VISIBLE
        pageNumTv.visibility = View.VISIBLE
    }
    /**
     * getPlayerType(false) picks the backend. IJK gives an IjkPlayer and any other type gives the
     * platform MediaPlayer wrapper.
     */
    private fun createPlayer(): BasePlayer {
        val strategy = AdaptivePlayerStrategy()
        val type = strategy.getPlayerType(false)
        return if (type == VideoPlayerStrategy.Player.IJK) {
            IjkPlayer.create(null)
        } else {
            SystemMediaPlayer()
        }
    }
    /**
     * Removes the unpacked book directory if it exists. Models that fail check() are left
     * untouched.
     */
    fun deleteDirFile(book: AudioBookModel) {
        Log.i(TAG, "deleteDirFile ${book.zip_md5}")
        if (!book.check()) return
        val dir = File(book.getDirPath() ?: "")
        if (dir.exists()) {
            FileUtils.delete(dir)
        }
    }
    /**
     * Used on failures and when the stored model differs. It removes the zip first, then the
     * directory.
     */
    fun deleteAllFiles(book: AudioBookModel) {
        Log.i(TAG, "deleteFile ${book.zip_md5}")
        deleteZipFile(book)
        deleteDirFile(book)
    }
    fun deleteZipFile(book: AudioBookModel) {
        // 先删zip
        Log.i(TAG, "deleteZipFile ${book.zip_md5}")
        if (!book.check()) return
        val zip = File(book.getZipPath() ?: "")
        if (zip.exists()) {
            FileUtils.delete(zip)
        }
    }
    /**
     * The model is saved before downloading so that checkFile can compare against it on later
     * launches. A database error is ignored and the download still goes ahead.
     */
    fun startDownload() {
        // 更新本地数据库
        try {
            val helper = LocalDatabaseHelper.getHelper()
            val dao = helper.audioBookDAO
            dao.createOrUpdate(audioBookModel)
        } catch (e : Exception) {
        }
        // 创建下载任务
        downloadTask = OKDownloadUtil.createDownloadTask(audioBookModel.zip, "Audio_Books", "${audioBookModel.zip_md5}${audioBookModel.getFileExtension()}")
        if (downloadTask == null) {
            showErrorAndRetry("下载失败请重试")
            return
        }
        // 如果已经下载完成
        if (StatusUtil.getStatus(downloadTask!!) == StatusUtil.Status.COMPLETED) {
            sbLoad.updatePercent(100)
        }
        Log.i(TAG, "start download ${audioBookModel}")
        // 开始任务
        downloadTask?.enqueue(object : DefaultDownloadListener() {
            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                // The download fills 0 to 90 percent of the bar; then hashing sets 90, unzipping
                // 95 and JSON loading 100. For example, 3 MB of 6 MB shows 45.
                sbLoad.updatePercent((currentOffset * 1.0f / totalLength * 90).toInt())
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                Log.i(TAG, "download end ${task.getFile()?.absolutePath} ${realCause}")
                // Only COMPLETED continues. Any other end cause goes down the retry path.
                if (cause == EndCause.COMPLETED) {
                    val file = task.getFile()
                    if (file == null) {
                        showErrorAndRetry("下载失败请重试")
                        return
                    }
                    toStep(Step.CHECK_MD5, File(file.absolutePath))
                } else {
                    showErrorAndRetry("下载失败请重试")
                }
            }

            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                sbLoad.updatePercent(0)
                tvMsg.setText("绘本加载中，请稍后......")
            }

        })
    }
    /**
     * Always deletes the local files first, so the next attempt downloads from scratch. It then
     * relaunches once with the retry flag or, on a retry, shows the message. Both paths finish
     * this instance.
     */
    fun showErrorAndRetry(toast: String) {
        deleteAllFiles(audioBookModel)
        downloadTask?.cancel()
        // If the activity is already going away, nothing happens after the cleanup.
        if (isDestroyed || isFinishing || isFinished()) {
            Log.i(TAG, "retry but exit")
            return
        }
        if (isRetry) {
            // 显示失败
            ToastUtil.showMessage(this, toast)
        } else {
            // 重新加载
            retryStarted = true
            val intent = Intent(this, AudioBookActivity::class.java)
            intent.putExtra("INTENT_KEY_AUDIO_BOOK", audioBookModel)
            intent.putExtra("INTENT_KEY_AUDIO_BOOK_RETRY", true)
            startActivity(intent)
        }
        finish()
    }
    /**
     * If the unpacked directory holds exactly one entry, that entry is taken as the book root,
     * which covers zips that wrap their content in a single top folder. Otherwise the directory
     * itself is used.
     */
    fun getRealDir(): File {
        var realDir = File(audioBookModel.getDirPath() ?: "")
        val list = realDir.listFiles()
        if (list?.size == 1) {
            // 只有一个文件夹
            realDir = list[0]
        }
        return realDir
    }
    /**
     * Each stage is posted, so the next step runs on a later turn of the main loop, never inside
     * the caller's stack. Steps are refused once the activity is finishing.
     */
    private fun toStep(step: Step, payload: Any? = null) {
        if (isDestroyed || isFinishing || isFinished()) {
            Log.i(TAG, "play but exit")
            return
        }
        mainHandler.post {
            when(step) {
                Step.CHECK_MODEL -> {
                    checkFile()
                }
                Step.DOWNLOAD_FILE -> {
                    startDownload()
                }
                // Hashing and unzipping suspend, so they run as coroutines. The payload cast
                // relies on each caller passing a File.
                Step.CHECK_MD5 -> {
                    launch {
                        checkMD5(payload as File)
                    }
                }
                Step.UNZIP_FILE -> {
                    launch {
                        unZipFile(payload as File)
                    }
                }
                Step.LOAD_JSON_FILE -> {
                    loadJsonFile()
                }
                Step.CHECK_DOWNLOAD_FILES -> {
                    // The pair of pages and an optional BookConfig comes from loadJsonFile. The
                    // same shape is passed on to PLAY.
                    val pagesAndBook = payload as Pair<ArrayList<AudioBookPage>, BookConfig?>
                    checkDownloadFiles(pagesAndBook.first, pagesAndBook.second)
                }
                Step.PLAY -> {
                    val pagesAndBook = payload as Pair<ArrayList<AudioBookPage>, BookConfig?>
                    startPlayback(pagesAndBook.first, pagesAndBook.second)
                }
            }
        }
    }
    /**
     * Every non-empty bg_image and bg_audio must exist under the real directory. The first missing
     * file aborts through showErrorAndRetry.
     */
    fun checkDownloadFiles(list : ArrayList<AudioBookPage>, book : BookConfig?) {
        Log.i(TAG, "checkDownloadFiles")
        val realDir = getRealDir()
        Log.i(TAG, "checkDownloadFiles realdir ${realDir.absolutePath}")
        for (page in list) {
            if (page.bg_image.length > 0) {
                if (!File(realDir.absolutePath + File.separator + page.bg_image).exists()) {
                    // 丢失文件
                    showErrorAndRetry("资源文件丢失请重试")
                    Log.i(TAG, "checkDownloadFiles diu ${page.bg_image}")
                    return
                }
            }
            if (page.bg_audio.length > 0) {
                if (!File(realDir.absolutePath + File.separator + page.bg_audio).exists()) {
                    // 丢失文件
                    showErrorAndRetry("资源文件丢失请重试")
                    Log.i(TAG, "checkDownloadFiles diu ${page.bg_audio}")
                    return
                }
            }
        }
        // The book-level melody is only checked when book.json was present.
        if (book != null) {
            if (book.bg_melody != null && book.bg_melody.length > 0) {
                if (!File(realDir.absolutePath + File.separator + book.bg_melody).exists()) {
                    // 丢失文件
                    showErrorAndRetry("资源文件丢失请重试")
                    Log.i(TAG, "checkDownloadFiles bg ${book.bg_melody}")
                }
            }
        }
        toStep(Step.PLAY, Pair(list, book))
    }
    /**
     * The hash is computed on IO, and any exception counts as a mismatch. The comparison with
     * zip_md5 ignores case, so upper- and lower-case hex both match.
     */
    private suspend fun checkMD5(f : File) {
        Log.i(TAG, "checkMD5")
        sbLoad.updatePercent(90)
        tvMsg.setText("绘本加载中，请稍后......")
        val md5IsRight = withContext(Dispatchers.IO) {
            try {
                val md5 = HexUtil.encodeHexStr(MD5Util.md5(FileInputStream(f)))
                Log.i(TAG, "checkMD5 ${md5} ${f.length()}")
                audioBookModel.zip_md5.equals(md5, ignoreCase = true)
            } catch (e : java.lang.Exception) {
                false
            }
        }
        if (!md5IsRight) {
            // 校验失败
            showErrorAndRetry("校验失败请重试")
            return
        }
        toStep(Step.UNZIP_FILE, f)
    }
    /**
     * Extracts into getDirPath on IO. Success means the target directory exists afterwards.
     */
    suspend fun unZipFile(f : File) {
        Log.i(TAG, "unZipFile")
        sbLoad.updatePercent(95)
        tvMsg.setText("绘本加载中，请稍后......")
        val unzipComplete = withContext(Dispatchers.IO) {
            try {
                Zip4jUtil.uncompressZip4j(f.absolutePath, audioBookModel.getDirPath(), null)
                File(audioBookModel.getDirPath() ?: "").exists()
            } catch (e : Exception) {
                false
            }
        }
        // 删除zip
        FileUtil.deleteFile(f.absolutePath)
        Log.i(TAG, "unZipFile ${File(f.absolutePath).exists()} ${File(audioBookModel.getDirPath() ?: "")}")
        if (!unzipComplete) {
            // 解压失败
            showErrorAndRetry("解压失败请重试")
            return
        }
        toStep(Step.LOAD_JSON_FILE)
    }
    /**
     * Compares the incoming model with the stored row of the same id, using AudioBookModel's
     * equality. If they are equal and this is a retry, a clean download is forced. Otherwise an
     * existing directory is reused, then an existing zip is re-verified, and if neither exists the
     * book is downloaded. A different or missing stored row deletes the stored model's files and
     * downloads.
     */
    fun checkFile() {
        Log.i(TAG, "checkFile ${audioBookModel.id} ${audioBookModel.zip_md5}")
        var models : AudioBookModel? = null
        try {
            val helper = LocalDatabaseHelper.getHelper()
            val dao = helper.audioBookDAO
            models = dao.queryForId(audioBookModel.id)
        } catch (e : Exception) {
        }
        Log.i(TAG, "checkFile local ${models?.id} ${models?.zip_md5}")
        if (audioBookModel == models) {
            if (isRetry) {
                deleteAllFiles(audioBookModel)
                toStep(Step.DOWNLOAD_FILE)
            } else {
                // 如果目录存在
                if (File(audioBookModel.getDirPath() ?: "").exists()) {
                    // The zip is redundant once the directory exists, and the posted step runs
                    // only after this deletion.
                    toStep(Step.LOAD_JSON_FILE)
                    // 删除zip
                    deleteZipFile(audioBookModel)
                } else {
                    // 如果zip存在
                    if (File(audioBookModel.getZipPath() ?: "").exists()) {
                        toStep(Step.CHECK_MD5, File(audioBookModel.getZipPath() ?: ""))
                    } else {
                        toStep(Step.DOWNLOAD_FILE)
                    }
                }
            }
        } else {
            if (models != null) {
                deleteAllFiles(models)
            }
            toStep(Step.DOWNLOAD_FILE)
        }
    }
    /**
     * config.json holds the page array and book.json is optional. Lines are trimmed and joined.
     * Any read or parse error, including a missing config.json, goes down the retry path.
     */
    fun loadJsonFile() {
        sbLoad.updatePercent(100)
        tvMsg.setText("绘本加载中，请稍后......")
        Log.i(TAG, "loadJsonFile")
        try {
            val realDir = getRealDir()
            val builder = StringBuilder()
            val ins = FileInputStream(File(realDir.absolutePath + File.separator + "config.json"))
            val reader = InputStreamReader(ins, "UTF-8")
            val bufferedReader = BufferedReader(reader)
            var line = ""
            // apply copies each non-null line into line before the body uses it. A null line ends
            // the loop.
            while (bufferedReader.readLine()?.apply{line = this} != null) {
                val string = line.trim().replace("\r\n", "")
                builder.append(string)
            }
            bufferedReader.close()
            reader.close()
            Log.i(TAG, "loadJsonFile config: $builder")
            val pages = GsonUtils.fromJson<ArrayList<AudioBookPage>>(builder.toString(), object : TypeToken<ArrayList<AudioBookPage>>() {}.getType())
            // 如果有配置文件
            val bookFile = File(realDir.absolutePath + File.separator + "book.json")
            // Without book.json there is no melody, and the second value of the pair is null.
            if (!bookFile.exists()) {
                toStep(Step.CHECK_DOWNLOAD_FILES, Pair(pages, null))
                return
            }
            builder.setLength(0)
            val ins2 = FileInputStream(bookFile)
            val reader2 = InputStreamReader(ins2, "UTF-8")
            val bufferedReader2 = BufferedReader(reader2)
            var line2 = ""
            while (bufferedReader2.readLine()?.apply{line2 = this} != null) {
                val string = line2.trim().replace("\r\n", "")
                builder.append(string)
            }
            bufferedReader2.close()
            reader2.close()
            Log.i(TAG, "loadJsonFile book: $builder")
            val book = GsonUtils.fromJson(builder.toString(), BookConfig::class.java)
            toStep(Step.CHECK_DOWNLOAD_FILES, Pair(pages, book))
        } catch (e : java.lang.Exception) {
            showErrorAndRetry("配置文件异常请重试")
        }
    }
    /**
     * The adapter is sized from the fold layout's width and height at this moment. Once the
     * adapter is set, playSound and scheduleAutoFold stop returning early on a null adapter.
     */
    fun startPlayback(list : ArrayList<AudioBookPage>, book : BookConfig?) {
        Log.i(TAG, "play")
        // 刘海屏处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotchHelper.shortEdges(this)
        }

        // 切换到绘本页面
        switchToPageLayout()

        // 获取真实路径
        val realDir = getRealDir()
        // 显示第一个page
        val adapter: FoldableListAdapter<AudioBookPage> =
            BookPageAdapter(realDir.absolutePath, foldableLayout.width, foldableLayout.height)
        adapter.setItemsList(list)

        foldableLayout.setAdapter(adapter)

        bgTimer.start()

        // When the melody completes the player is started again, so it loops without end.
        // Preparation starts it. Errors are only logged, and returning true marks them as handled.
        if (book != null) {
            if (book.bg_melody != null && book.bg_melody.length > 0) {
                val bg = getRealDir().absolutePath + File.separator + book.bg_melody
                bgPlayer = createPlayer()
                bgPlayer?.setDataSource(this, Uri.parse(bg), HashMap<String, String>())
                bgPlayer?.setCompletionListener(BasePlayer.CompletionListener {
                    bgPlayer?.start()
                })
                bgPlayer?.setPreparedListener(BasePlayer.PreparedListener {
                    bgPlayer?.start()
                })
                bgPlayer?.setErrorListener(BasePlayer.ErrorListener { mp, what, extra ->
                    Log.i(
                        TAG,
                        "bg error: $mp $what $extra"
                    )
                    true
                })
                bgPlayer?.prepareAsync()
            }
        }
    }
    /**
     * Each call takes a new sequence number. The old player is detached from the field at once,
     * then stopped and released on IO. After the join, a call overtaken by a newer page returns.
     * For example, quick swipes to pages 2 and 3 get seq 5 and 6; the seq-5 coroutine sees
     * playSoundSeq 6 and exits, so only page 3 gets a player.
     */
    fun playSound(index: Int) {
        val seq = ++playSoundSeq
        launch {
            // 防止阻塞主线程
            if (mediaPlayer != null) {
                val old = mediaPlayer
                mediaPlayer = null
                val job = launch(Dispatchers.IO) {
                    // 停止当前的播放器
                    old?.stop()
                    old?.release()
                }
                job.join()
            }
            if (seq != playSoundSeq) return@launch
            if (foldableLayout.getAdapter() == null) return@launch
            // 设置屏幕常亮
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Clears any fold still pending from the previous page before this page sets its own
            // timing.
            mainHandler.removeCallbacks(autoFoldRunnable)
            if (index > maxPlayedIndex) {
                maxPlayedIndex = index
            }
            // A new page is showing, so the end-of-book marker is cleared.
            pageOver = false
            // 获取读音文件
            try {
                val adapter = foldableLayout.getAdapter() as BookPageAdapter
                val audio = adapter.getItems().get(index).bg_audio
                pageTimer.reset()
                pageTimer.start()
                // 如果没有读音文件
                if (audio.isEmpty()) {
                    // A silent page counts as done at once, and its fold is timed from pageTimer
                    // with the full delay.
                    autoFoldPending = true
                    if (autoFoldOn) {
                        if (!paused) {
                            mainHandler.postDelayed(autoFoldRunnable, autoFoldDelay)
                        }
                    }
                    checkPlayOver()
                    return@launch
                }
                autoFoldPending = false
                val audioPath = getRealDir().absolutePath + File.separator + audio
                mediaPlayer = createPlayer()
                mediaPlayer?.setDataSource(this@AudioBookActivity, Uri.parse(audioPath), HashMap<String, String>())
                // When narration completes, onPageStarted arms the shorter fallback fold. When
                // preparation finishes, onPageCompleted starts playback.
                mediaPlayer?.setCompletionListener(BasePlayer.CompletionListener {
                    onPageStarted(index)
                })
                mediaPlayer?.setPreparedListener(BasePlayer.PreparedListener {
                    onPageCompleted(index)
                })
                mediaPlayer?.setErrorListener(BasePlayer.ErrorListener { mp, what, extra -> onPageError(index, mp, what, extra) })
                mediaPlayer?.prepareAsync()
            } catch (ex: IOException) {
            }
        }
    }

    /**
     * Runs when narration completes. It ignores stale pages and repeat completions, marks the page
     * done and, with auto-fold on, turns the page after fallbackDelay.
     */
    private fun onPageStarted(index: Int) {
        if (foldableLayout.getCurIndex() != index) return
        if (autoFoldPending) return
        autoFoldPending = true
        if (autoFoldOn) {
            mainHandler.postDelayed(autoFoldRunnable, fallbackDelay)
        }
        // 检查是否全播放完了
        checkPlayOver()
    }

    /**
     * Runs when the player is prepared. It starts playback only if this page is still current and
     * not paused; otherwise resumePlayback's mediaPlayer start picks it up later.
     */
    private fun onPageCompleted(index: Int) {
        Log.i(TAG, "setOnPreparedListener: " + mediaPlayer?.duration)
        if (foldableLayout.getCurIndex() != index) return
        if (!paused) mediaPlayer?.start()
    }

    /**
     * Treats failed narration like finished narration but with the longer delay. It always returns
     * true, marking the error as handled, stale pages included.
     */
    private fun onPageError(index: Int, mp: Int, what: Int, extra: String): Boolean {
        Log.i(TAG, "error: $mp $what $extra")
        if (foldableLayout.getCurIndex() != index) return true
        autoFoldPending = true
        if (autoFoldOn) {
            mainHandler.postDelayed(autoFoldRunnable, autoFoldDelay)
        }
        return true
    }

    /**
     * onCreate sets up the bars itself through ImmersionBar with hideBar.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}
