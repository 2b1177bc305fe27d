/*
 * Drives a phone-binding screen: views observe and write the exposed LiveData, sendCode requests a
 * verification code for a number, and bindPhone submits the number held in editStr with a code.
 * Each request is a flow that makes a blocking Retrofit call on the IO dispatcher, launched in
 * viewModelScope so it is cancelled when the ViewModel is cleared. Only bindPhone reports its
 * outcome, through loadingState, bindSuccess and errorStr.
 */
package com.lorvevia.ergedd.view.vlog.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorvevia.ergedd.App
import com.lorvevia.ergedd.api.RetrofitUserAdapter
import com.lorvevia.ergedd.api.UserAPI
import com.lorvevia.ergedd.util.Utility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import java.util.TreeMap

class VlogBindPhoneViewModel : ViewModel() {

    private val loadingState = MutableLiveData<Boolean>()
    private val bindSuccess = MutableLiveData<Boolean>()
    private val editStr = MutableLiveData<String>()
    private val errorStr = MutableLiveData<String>()
    private val timerStr = MutableLiveData<String>()
    private val phoneCodeStr = MutableLiveData<String>()
    private val countDownState = MutableLiveData<Boolean>()

    init {
        // postValue delivers on the main thread later, so observers see this fixed value only
        // after a main-loop pass, not during construction.
        phoneCodeStr.postValue("13333333333")
    }

    fun bindPhone(code: String) {
        // The view must fill editStr before calling; a null or blank number ends the call with no
        // loading or error update.
        if (editStr.value.isNullOrBlank()) return
        viewModelScope.launch {
            flow {
                val call = RetrofitUserAdapter.getInstance().create(UserAPI::class.java)
                        .bindPhone(editStr.value!!, code)
                val execute = call.execute()
                if (execute.isSuccessful) {
                    val body = execute.body()
                    if (body != null && body.isSuccess) {
                        // The pair carries a success flag and the failure message; a failed body
                        // with no message posts null to errorStr.
                        emit(Pair(true, ""))
                    } else {
                        emit(Pair(false, execute.body()?.message))
                    }
                } else {
                    emit(Pair(false, "网络链接失败"))
                }
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    emit(Pair(false, "网络链接失败"))
                }
                .onStart {
                    loadingState.postValue(true)
                }
                .onCompletion {
                    // Runs on normal end, error or cancellation, so the loading flag is cleared in
                    // every case.
                    loadingState.postValue(false)
                }
                .collect {
                    if (it.first) {
                        bindSuccess.postValue(true)
                    } else {
                        errorStr.postValue(it.second)
                    }
                }
        }
    }

    fun sendCode(str: String?) {
        if (str.isNullOrBlank()) return
        val randomParam = Utility.getRandomParam()
        val app = App.getInstance()
        // TreeMap keeps keys sorted, so the signature covers mobile then rand_str in a fixed
        // order; the same randomParam is both signed and sent.
        val value = TreeMap<String, Any>()
        value["mobile"] = str
        value["rand_str"] = randomParam
        val signString = Utility.getSignString(app, value)
        viewModelScope.launch {
            flow {
                val call = RetrofitUserAdapter.getInstance().create(UserAPI::class.java)
                        .requestVerifyCode(str, randomParam, signString)
                val execute = call.execute()
                if (execute.isSuccessful) {
                    val body = execute.body()
                    if (body != null && body.isSuccess) {
                        emit(true)
                    } else {
                        emit(false)
                    }
                } else {
                    // In this branch isSuccessful is false, so this emits false like the other
                    // failures.
                    emit(execute.isSuccessful)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    emit(false)
                }
                .collect {
                }
        }
    }

    /**
     * Each getter returns the mutable instance, so callers can both observe and post values.
     */
    fun getLoadingState(): MutableLiveData<Boolean> {
        return loadingState
    }

    fun getBindSuccess(): MutableLiveData<Boolean> {
        return bindSuccess
    }

    fun getEditStr(): MutableLiveData<String> {
        return editStr
    }

    fun getErrorStr(): MutableLiveData<String> {
        return errorStr
    }

    fun getTimerStr(): MutableLiveData<String> {
        return timerStr
    }

    fun getCountDownState(): MutableLiveData<Boolean> {
        return countDownState
    }

    fun getPhoneCodeStr(): MutableLiveData<String> {
        return phoneCodeStr
    }

}
