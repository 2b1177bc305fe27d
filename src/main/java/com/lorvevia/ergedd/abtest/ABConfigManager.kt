/*
 * Keeps A/B test configs by key, filled by requestABConfig, which posts each entry of keys as a
 * repeated "keys[]" form field and stores every returned config under its key. Until a response
 * arrives, getTestConfig returns null and isTestB(key) returns false.
 */
package com.lorvevia.ergedd.abtest

import androidx.annotation.Nullable
import com.lorvevia.ergedd.api.ABTestAPI
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitABAdapter
import com.lorvevia.ergedd.data.abtest.ABConfig
import okhttp3.FormBody

object ABConfigManager {
    /**
     * AB测试配置表
     */
    var configMap = hashMapOf<String,ABConfig>()

    var keys = arrayListOf<String>(ABConstants.BANNER_AD_CLOSE_TEST_KEY)

    @Nullable
    fun getTestConfig(key:String):ABConfig?{
        return configMap[key]
    }

    fun isFinish(abConfig: ABConfig):Boolean{
        return abConfig.status == 3
    }

    fun isTestB(abConfig: ABConfig):Boolean{
        return abConfig.group == "B"
    }

    fun isTestB(key:String):Boolean{
        val config = getTestConfig(key)?:return false
        return isTestB(config)
    }


    fun requestABConfig(){
        // With no keys, no request is sent.
        if (keys.isEmpty())return
        val body = FormBody.Builder()
        keys.forEach { body.add("keys[]",it) }
        RetrofitABAdapter.getThreadInstance().create(ABTestAPI::class.java).getABConfig(body.build())
            .enqueue(object : BaseApiListener<List<ABConfig>>() {
                override fun onApiSuccess(configs: List<ABConfig>?) {
                    configs?.forEach {
                        // A later config with the same key replaces the earlier one; a null list
                        // changes nothing.
                        configMap[it.key] = it
                    }
                }
                // Failures are ignored, so entries stored earlier stay in place.
                override fun onApiFailure(error: ApiErrorMessage?) {}
            })
    }
}
