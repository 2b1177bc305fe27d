/*
 * Shows a slide-in panel that lists DLNA devices found by DlnaController and lets the user pick
 * one to cast to. A caller opens it with show(), feeds search results through updateDeviceList()
 * and closes it with hide(), which tells onCloseListener. The int searchState and the network flag
 * are turned into the two visibility flags that the layout binds to, and updateVisibility() must
 * run after either one changes. The animating flag is shared by both animators, so show and hide
 * are ignored while a transition runs. The adapter's extraData holds the selected row position,
 * with -1 for none.
 */
package com.lorvevia.ergedd.letsview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnemex.dlnasender.api.bean.DeviceInfo
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.base.NetworkChangedEvent
import com.lorvevia.ergedd.databinding.PopDlanBinding
import com.lorvevia.ergedd.event.LoginSuccessEvent
import com.lorvevia.ergedd.ui.base.adapter.ItemClickListener
import com.lorvevia.ergedd.ui.base.adapter.SingleBaseAdapter
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import de.greenrobot.event.EventBus
import java.util.Collections

/**
 * Popup layout listing the DLNA devices to cast to
 */
class DlanPopupLayout(private val mContext: Context) : FrameLayout(mContext) {

    /**
     * Inflated with attachToParent true, so the pop_dlan views become children of this
     * FrameLayout; this initializer runs before init, which relies on binding.
     */
    private var binding: PopDlanBinding = DataBindingUtil.inflate<PopDlanBinding>(
        LayoutInflater.from(mContext),
        R.layout.pop_dlan,
        this,
        true
    )

    val deviceList = ObservableArrayList<DeviceInfo>()
    /**
     * 0 while a search is shown (set by init, restartSearch and network recovery), 1 after
     * updateDeviceList leaves a non-empty list, 2 after it leaves an empty one.
     */
    val searchState = ObservableInt()
    val networkConnected = ObservableBoolean()
    /**
     * This flag and deviceListVisible are only derived in updateVisibility and are never set
     * directly.
     */
    val searchVisible = ObservableBoolean()
    val userLoggedIn = ObservableBoolean()
    val deviceListVisible = ObservableBoolean()

    private var rotationAnimator: ObjectAnimator? = null
    /**
     * Set by the listeners of both animators, so a second show or hide during the 300 ms
     * transition does nothing.
     */
    private var animating = false
    private var clickFromDlna = false
    /**
     * Set once the first non-empty list arrives while clickFromDlna is true; restartSearch and
     * hide reset it.
     */
    private var dlnaHandled = false
    /**
     * Set by an item click and cleared by hide.
     */
    private var selectingDevice = false

    var onCloseListener: OnCloseListener? = null
    var onDeviceSelectedListener: OnDeviceSelectedListener? = null

    // Fades the mask in and slides the content in from the right edge
    private val updateListener =
        ValueAnimator.AnimatorUpdateListener {
            val alpha = it.animatedValue as Float
            binding.viewMask.alpha = alpha
            // The content moves by ScreenUtils.getScreenWidth() times (1 - alpha). For example, alpha 0.5 puts it halfway
            // and alpha 1 puts it at 0.
            binding.layoutContent.x = ScreenUtils.getScreenWidth() * (1 - alpha)
        }

    /**
     * Created on first use; runs alpha from 1 to 0, and only at end or cancel does the view become
     * GONE, so isVisibleLayout stays true until the slide-out finishes.
     */
    private val hideAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
            addUpdateListener(updateListener)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    animating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    this@DlanPopupLayout.visibility = View.GONE
                    animating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    this@DlanPopupLayout.visibility = View.GONE
                    animating = false
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    private val showAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener(updateListener)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // VISIBLE is set at the start, so isVisibleLayout is already true during the
                    // slide-in.
                    this@DlanPopupLayout.visibility = View.VISIBLE
                    animating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    animating = false
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    init {
        // Binds this layout to the data binding variable with id 8
        binding.setVariable(8, this)
        binding.rvDevices.layoutManager = LinearLayoutManager(mContext)
        binding.rvDevices.adapter = SingleBaseAdapter<DeviceInfo, Int>(R.layout.item_lebo_devices).apply {
            // -1 means no row is marked selected.
            extraData = -1
        }

        // Only a Wi-Fi connection counts as connected here.
        val isNetworkConnected = NetworkUtils.isWifiConnected()
        networkConnected.set(isNetworkConnected)
        searchState.set(0)
        updateVisibility()
        // Starts hidden, since show() only runs when the layout is not visible.
        visibility = GONE
        // Paired with unregister in onDetachedFromWindow; the bus calls the onEventMainThread
        // methods on the main thread.
        EventBus.getDefault().register(this)
        userLoggedIn.set(Utility.getUserStatus())
    }

    var mOnItemClick: ItemClickListener<DeviceInfo> = object : ItemClickListener<DeviceInfo> {
        @SuppressLint("NotifyDataSetChanged")
        override fun onItemClick(v: View, item: DeviceInfo, position: Int) {
            val schDeviceInfo = DlnaController.getInstance(AppContext.getApplication()).device
            // Picking the device the controller already uses only shows a toast and does not call
            // the listener.
            if (DlnaController.sameDevice(schDeviceInfo, item)) {
                ToastUtils.show(mContext, "当前设备", Toast.LENGTH_LONG)
            } else {
                selectingDevice = true
                // The click counts as a user choice (fromUser true), and the clicked position then
                // becomes the adapter's selected row.
                onDeviceSelectedListener?.onDeviceSelected(item, true)
                (binding.rvDevices.adapter as? SingleBaseAdapter<DeviceInfo, Int>)?.extraData = position
            }
        }
    }

    override fun onDetachedFromWindow() {
        Log.i("LeboHelper", "onDetachedFromWindow")
        super.onDetachedFromWindow()
        // Unregistering here stops the bus from delivering events to a detached view.
        EventBus.getDefault().unregister(this)
        binding.unbind()
    }

    fun onEventMainThread(networkChangedEvent: NetworkChangedEvent?) {
        // A null event, a disconnected one or any netType other than 1 counts as not connected,
        // which hides both the search view and the list.
        val networkState = networkChangedEvent?.isConnected == true && networkChangedEvent.netType == 1
        networkConnected.set(networkState)
        updateVisibility()

        // A search only restarts if the panel is open and the search view is not already showing;
        // for example, a reconnect while the list is shown resets the state to 0 and calls
        // startBrowsing again.
        if (networkState && isVisibleLayout() && !searchVisible.get()) {
            searchState.set(0)
            updateVisibility()
            restartSearch()
        }
    }

    fun onEventMainThread(event: LoginSuccessEvent?) {
        userLoggedIn.set(Utility.getUserStatus())
    }

    fun hideWithAnimation() {
        hide()
    }

    fun setClickFromDlna(clickFromDlna: Boolean) {
        this.clickFromDlna = clickFromDlna
    }

    fun restartSearch() {
        // Clearing this lets the next non-empty result set it again.
        dlnaHandled = false
        DlnaController.getInstance(AppContext.getApplication()).startBrowsing()
        searchState.set(0)
        updateVisibility()
    }

    fun openWifiSettings() {
        mContext.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    fun updateVisibility() {
        // For example, state 0 while connected shows only the search view, state 1 or 2 while
        // connected shows only the list, and no connection hides both.
        searchVisible.set(searchState.get() == 0 && networkConnected.get())
        deviceListVisible.set(searchState.get() != 0 && networkConnected.get())
    }

    fun updateDeviceList(devices: List<DeviceInfo>?, searchMode: Int) {
        // With searchMode 2 and no devices, the old list is kept, so the state becomes 1 if
        // earlier devices remain and 2 otherwise; every other call clears the list first.
        if (searchMode != 2 || !devices.isNullOrEmpty()) {
            deviceList.clear()
        }

        if (!devices.isNullOrEmpty()) {
            // Sorts the caller's list in place before copying it, so the caller sees the new order
            // too.
            sortDevices(devices)
            if (clickFromDlna && !dlnaHandled) {
                dlnaHandled = true
            }
            deviceList.addAll(devices)
            try {
                // The selected row is recomputed against the new list, and becomes -1 if the
                // controller's device is not in it.
                val deviceInit =
                    DlnaController.getInstance(AppContext.getApplication()).device
                if (deviceInit == null) {
                    (binding.rvDevices.adapter as? SingleBaseAdapter<DeviceInfo, Int>)?.extraData = -1
                } else {
                    (binding.rvDevices.adapter as? SingleBaseAdapter<DeviceInfo, Int>)?.extraData =
                        indexOfDevice(
                            deviceList,
                            deviceInit
                        )
                }
            } catch (e: Exception) {
            }
        }
        if (deviceList.isNotEmpty()) {
            searchState.set(1)
        } else {
            searchState.set(2)
        }
        updateVisibility()
    }

    fun show() {
        // Both checks make repeat calls harmless: nothing happens during a transition or while
        // already open.
        if (!animating && !isVisibleLayout()) {
            showAnimator.start()
            startRotation()
        }
    }

    fun sortDevices(devices: List<DeviceInfo>?) {
        try {
            if (!devices.isNullOrEmpty()) {
                // Collections.sort is stable, so only these rules move items: an empty
                // manufacturer goes first and one containing "Microsoft" goes last. For example,
                // [Microsoft X, empty, Acme] becomes [empty, Acme, Microsoft X], and items with no
                // manufacturerDetails keep their order.
                Collections.sort(devices) { o1: DeviceInfo?, o2: DeviceInfo? ->
                    if (o1?.device?.details?.manufacturerDetails == null ||
                        o2?.device?.details?.manufacturerDetails == null
                    ) return@sort 0
                    val o1Manufacturer = o1.device?.details?.manufacturerDetails?.manufacturer
                    val o2Manufacturer = o2.device?.details?.manufacturerDetails?.manufacturer

                    when {
                        TextUtils.isEmpty(o1Manufacturer) && TextUtils.isEmpty(o2Manufacturer) -> 0
                        TextUtils.isEmpty(o1Manufacturer) -> -1
                        TextUtils.isEmpty(o2Manufacturer) -> 1
                        o1Manufacturer?.contains("Microsoft") == true &&
                            o2Manufacturer?.contains("Microsoft") == true -> 0
                        o1Manufacturer?.contains("Microsoft") == true -> 1
                        o2Manufacturer?.contains("Microsoft") == true -> -1
                        else -> 0
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun startRotation() {
        // Created once and reused, so repeated show calls do not stack animators.
        if (rotationAnimator == null) {
            rotationAnimator =
                ObjectAnimator.ofFloat(binding.ivSearching, "rotation", 0f, 360f).apply {
                    duration = 8000
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                }
        }
        // Skips start while already spinning, since calling start again would restart the spin
        // from 0 degrees.
        if (rotationAnimator?.isRunning == false) {
            rotationAnimator?.start()
        }
    }

    fun stopRotation() {
        if (rotationAnimator?.isRunning == true) {
            // cancel leaves the icon at whatever angle it had reached.
            rotationAnimator?.cancel()
        }
    }

    fun clearSelection() {
        try {
            val controller = DlnaController.getInstance(AppContext.getApplication())
            // Clears the device on the controller as well as the marked row, so later
            // updateDeviceList calls also find no selection.
            controller.device = null
            (binding.rvDevices.adapter as? SingleBaseAdapter<DeviceInfo, Int>)?.extraData = -1
        } catch (e: Exception) {
        }
    }

    fun indexOfDevice(devices: List<DeviceInfo?>?, info: DeviceInfo?): Int {
        try {
            if (!devices.isNullOrEmpty() && info?.device != null) {
                for (i in devices.indices) {
                    val deviceInfo = devices[i]
                    // Compares the nested device fields with equals, not the DeviceInfo wrappers,
                    // so two different wrappers around equal devices match.
                    if (deviceInfo?.device != null && deviceInfo.device == info.device) return i
                }
            }
        } catch (e: Exception) {
        }
        // Also returned for a null or empty list, a null info or device, or any exception during
        // the scan.
        return -1
    }

    fun hide(showAnimation: Boolean = true) {
        // Flags are reset and onClose fires before the animation starts; with showAnimation false
        // the view goes GONE at once and the animator listeners are skipped.
        if (!animating && isVisibleLayout()) {
            clickFromDlna = false
            dlnaHandled = false
            selectingDevice = false
            onCloseListener?.onClose()
            if (showAnimation) hideAnimator.start() else visibility = GONE
            stopRotation()
        }
    }

    fun isVisibleLayout(): Boolean {
        // INVISIBLE counts as hidden here, the same as GONE.
        return visibility == VISIBLE
    }

    interface OnCloseListener {
        fun onClose()
    }

    interface OnDeviceSelectedListener {
        fun onDeviceSelected(device: DeviceInfo, fromUser: Boolean)
    }
}
