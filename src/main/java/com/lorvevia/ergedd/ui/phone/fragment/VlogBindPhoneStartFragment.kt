/*
 * Collects a phone number: each edit posts the text into VlogBindPhoneViewModel's editStr. Every
 * change to that value rebinds the model to the layout. The confirm button hands the latest stored
 * value to confirmListener.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import com.lorvevia.ergedd.databinding.VlogPhoneBindStartFragmentBinding
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.view.vlog.viewmodel.VlogBindPhoneViewModel

class VlogBindPhoneStartFragment: UIBaseFragment() {

    private lateinit var dataBinding: VlogPhoneBindStartFragmentBinding
    private val model: VlogBindPhoneViewModel by viewModels()

    /**
     * Set by the owner; receives the submitted text.
     */
    var confirmListener: ((String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = VlogPhoneBindStartFragmentBinding.inflate(inflater, container, false)
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the fragment's view lifecycle, so this observer is removed when
        // this fragment's view is destroyed.
        model.getEditStr().observe(
            viewLifecycleOwner,
            {
                // Rebinds the whole model on each change so bound views reflect the new text.
                dataBinding.setModel(model)
            })

        dataBinding.clearButton.setOnClickListener {
            clearInput()
        }

        dataBinding.editPhone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // postValue delivers asynchronously, so editStr can briefly lag the field.
                model.getEditStr().postValue(dataBinding.editPhone.text.toString())

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        dataBinding.confirmButton.setOnClickListener {
            submitInput()
        }
    }

    private fun clearInput(){
        // Goes through the text watcher, so editStr is updated too.
        dataBinding.editPhone.setText("")
    }

    private fun submitInput() {
        // Only the text watcher sets editStr; while it is still null nothing is confirmed.
        model.getEditStr().value?.let { confirmListener?.invoke(it) }
    }


}
