/*
 * Shows the settings screen through data binding, with a fragment-scoped SettingViewModel
 * supplying state. onCreateView inflates the binding, binds the view model, and asks it to
 * refresh; flushData refreshes it again later. It also stores dp2px(4) plus each
 * AudioMediaView.heightSubject emission in bottomPadding, and disposes that subscription in
 * onDestroy.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.lorvevia.ergedd.databinding.FragmentSettingBinding
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.audio.AudioMediaView

import io.reactivex.disposables.Disposable

class SettingFragment : UIBaseFragment() {

    private var binding: FragmentSettingBinding? = null
    private var viewModel: SettingViewModel? = null

    /**
     * Before onCreateView the view model is null, so the refresh is skipped.
     */
    override fun flushData() {
        super.flushData()
        viewModel?.refreshSettings()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSettingBinding.inflate(inflater)
        viewModel = ViewModelProvider(this).get(SettingViewModel::class.java)
        // data binding variable id of the view model
        binding?.setVariable(8, viewModel)
        viewModel?.refreshSettings()
        // Disposes any earlier subscription when the view is recreated, so only one stays active.
        subscription?.dispose()
        subscription = AudioMediaView.heightSubject.subscribe {
            bottomPadding = Utility.dp2px(4) + it.toInt()
        }

        return binding?.root
    }
    private var subscription: Disposable? = null
    private var bottomPadding = 0
    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
        subscription = null
    }
}
