/*
 * Drives the verification-code step of phone binding: it shows the code input, a resend countdown
 * and a loading state, and finishes by calling a host-supplied callback once binding succeeds. The
 * countdown runs on a main-looper Handler that uses this fragment as its callback, so each tick
 * message reschedules the next one. Screen data lives in VlogBindPhoneViewModel LiveData, and each
 * observer re-assigns the binding's viewModel so the layout re-reads it. Hosts should call
 * setCodeSupplier before resetState, which posts the supplied string to the edit LiveData and so
 * triggers a code send.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.lorvevia.ergedd.databinding.VlogPhoneCheckSecondFragmentBinding
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.view.vlog.viewmodel.VlogBindPhoneViewModel

class VlogCheckCodeFragment : UIBaseFragment(), Handler.Callback {
    private val viewModel by viewModels<VlogBindPhoneViewModel>()


    private var binding: VlogPhoneCheckSecondFragmentBinding? = null

    /**
     * Only one tick is meant to be pending at a time, so every path that starts the timer first
     * removes messages with timerMessageWhat.
     */
    val timerHandler = Handler(Looper.getMainLooper(), this)
    val timerMessageWhat = 200
    val tickDelayMillis = 1000L
    val totalSeconds = 60
    var remainingSeconds = totalSeconds


    /**
     * From a fresh 60, ticks show "59s" down to "0s" about a second apart, then one more tick
     * clears the label, restores 60 and schedules nothing further.
     */
    override fun handleMessage(msg: Message): Boolean {
        // Dropping queued ticks before handling this one stops stray duplicates from making the
        // countdown run faster.
        timerHandler.removeMessages(timerMessageWhat)
        if (msg.what == timerMessageWhat) {
            remainingSeconds--
            if (remainingSeconds >= 0) {
                viewModel.getTimerStr().postValue("${remainingSeconds}s")
                timerHandler.sendEmptyMessageDelayed(timerMessageWhat, tickDelayMillis)
            } else {
                viewModel.getTimerStr().postValue("")
                remainingSeconds = totalSeconds
            }
        }
        return true
    }

    /**
     * Invoked only in resetState, and its result becomes the edit LiveData value.
     */
    private var codeSupplier: (() -> String)? = null

    private var bindSuccessCallback: (() -> Unit)? = null

    fun setBindSuccessCallback(block: () -> Unit) {
        bindSuccessCallback = block
    }

    fun setCodeSupplier(supplier: (() -> String)?) {
        codeSupplier = supplier
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = VlogPhoneCheckSecondFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getEditStr().observe(viewLifecycleOwner) {
            binding?.viewModel = viewModel
            // Any change to the edit LiveData, including the one posted by resetState, sends a
            // code for the new value.
            viewModel.sendCode(viewModel.getEditStr().value)
        }
        viewModel.getErrorStr().observe(viewLifecycleOwner) {
            binding?.viewModel = viewModel
        }
        viewModel.getPhoneCodeStr().observe(viewLifecycleOwner) {
            binding?.viewModel = viewModel
        }
        viewModel.getTimerStr().observe(viewLifecycleOwner) {
            binding?.viewModel = viewModel
        }
        viewModel.getLoadingState().observe(viewLifecycleOwner) {
            if (it) {
                binding?.bindLoading?.showLoading()
            } else {
                binding?.bindLoading?.hideLoading()
            }
        }
        viewModel.getBindSuccess().observe(viewLifecycleOwner) {
            if (it) {
                ToastUtils.showShort("手机号绑定成功")
                bindSuccessCallback?.invoke()
            }
        }
        binding?.bindPhoneCodeEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Reads the field rather than s, and keeps the view model's code value in step
                // with every keystroke.
                viewModel.getPhoneCodeStr().postValue(binding?.bindPhoneCodeEdit?.text.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding?.bindPhoneCodeOperate?.setOnClickListener {
            onSendCodeClick(it)
        }
        binding?.phoneCodeNextBtn?.setOnClickListener {
            onBindPhoneClick(it)
        }

    }

    /**
     * Does nothing while the edit value is null, and the countdown goes on from the current
     * remainingSeconds without resetting to 60.
     */
    fun onSendCodeClick(view: View) {
        viewModel.getEditStr().value?.let {
            viewModel.sendCode(it)
            timerHandler.removeMessages(timerMessageWhat)
            timerHandler.sendEmptyMessage(timerMessageWhat)
        }
    }

    fun onBindPhoneClick(view: View) {
        viewModel.bindPhone(binding?.bindPhoneCodeEdit?.text.toString())
    }

    /**
     * The zeroed count is reset before the first tick, so the label starts at "59s".
     */
    fun resetState() {
        viewModel.getEditStr().postValue(codeSupplier?.invoke())
        timerHandler.removeMessages(timerMessageWhat)
        remainingSeconds = totalSeconds
        timerHandler.sendEmptyMessage(timerMessageWhat)
        viewModel.getErrorStr().postValue("")
        binding?.bindPhoneCodeOperate?.text = ""
    }

    override fun onDestroy() {
        // The Handler holds this fragment as its callback, so pending ticks are cleared to stop
        // them firing after destruction.
        timerHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
