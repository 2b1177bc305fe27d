/*
 * Wraps Android runtime permissions for a FragmentActivity. The check helpers report whether any
 * permission of a group is granted. The request functions either answer at once, or launch
 * PermissionActivity or the settings page and then wait for this activity to come back. The wait
 * is a ResumeLifecycleObserver added after the launch, whose block re-checks the grant. Every
 * callback gets (hasPermission, requested): requested is false when the answer came without
 * leaving this screen and true after a round trip. The variants differ in when the
 * ZZOkCancelDialog that points to settings appears.
 */
package com.lorvevia.ergedd.util.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.view.ZZOkCancelDialog

/**
 * Below API 23 permissions are granted at install, so this returns true. Otherwise one granted
 * entry is enough: coarse location alone satisfies hasLocationPermission. With no arguments it
 * returns false.
 */
fun Context.hasAnyPermission(vararg permission: String): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true
    }
    permission.forEach { p ->
        if (checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
    }
    return false
}

/**
 * 返回是否拥有相机权限
 */
fun Context.hasCameraPermission(): Boolean {
    return hasAnyPermission(Manifest.permission.CAMERA)
}

/**
 * 返回是否拥有定位权限
 */
fun Context.hasLocationPermission(): Boolean {
    return hasAnyPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
}

/**
 * 返回是否拥有拨打电话权限
 */
fun Context.hasPhonePermission(): Boolean {
    return hasAnyPermission(Manifest.permission.CALL_PHONE)
}

/**
 * 返回是否拥有录音权限
 */
fun Context.hasRecordAudioPermission(): Boolean {
    return hasAnyPermission(Manifest.permission.RECORD_AUDIO)
}

/**
 * 返回是否拥有读写权限
 */
fun Context.hasStoragePermission(): Boolean {
    return hasAnyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
}

fun FragmentActivity.requestPermission(permission: String, callback: ((Boolean, Boolean) -> Unit)?) {
    requestPermissionNew(permission, callback, null)
}

/**
 * 1,判断是否已经有权限,如果有直接回调
 * 2,如果还没请求过,直接请求权限
 * 3,如果是请求过也拒绝了,无法弹出权限弹窗,所以再弹窗窗口提示用户去设置页面设置
 * 4,弹窗窗口中,点击确定后跳转到设置页面进行权限修改并监听resume生命周期恢复通知调用
 * @receiver FragmentActivity 当前的activity
 * @param permission String 需要的权限
 * @param callback (Boolean, Boolean) -> Unit? 回调参数 1. hasPermission boolean 是否有权限
 * @param onRequest (Boolean) -> Unit? 直接请求权限前回调
 */
fun FragmentActivity.requestPermissionNew(permission: String, callback: ((Boolean, Boolean) -> Unit)?, onRequest: ((Boolean) -> Unit)?) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        callback?.invoke(true, false)
        return
    }
    if (permission == Manifest.permission.CALL_PHONE) {
    }
    if (hasAnyPermission(permission)) {
        callback?.invoke(true, false)
        return
    }
    // Kept as a lambda because two paths use it: a permission denied before, and a fresh request
    // that comes back denied. Only READ_EXTERNAL_STORAGE gets a name put into the message.
    val showDialog = {
        val permissionName = if (permission == Manifest.permission.READ_EXTERNAL_STORAGE) {
            "存储"
        } else {
            ""
        }
        ZZOkCancelDialog.Build()
                .setLayoutId(R.layout.dialog_content)
                .setTitle("请求权限")
                .setMessage("此功能需要${permissionName}权限，请在设置-权限中打开此权限")
                .setCancelMessage("稍后处理")
                .setOkMessage("去授权")
                .setOkListener { requestPermissionFromSetting(permission, callback) }
                .build(this)
                .show()
    }
    // A true rationale flag means the user has already denied this once, so the dialog that leads
    // to settings replaces a new system prompt.
    if (shouldShowRequestPermissionRationale(permission)) {
        showDialog()
        return
    }
    onRequest?.invoke(true)
    PermissionActivity.requeset(this, permission)
    // Added after the launch, this observer skips any catch-up resume and fires when the activity
    // resumes after PermissionActivity closes. A denial reports (false, true) and then also opens
    // the settings dialog.
    lifecycle.addObserver(ResumeLifecycleObserver(this) {
        val good = hasAnyPermission(permission)
        callback?.invoke(good, true)
        if (!good) {
            showDialog()
        }
    })
}

fun FragmentActivity.requestPermissionNewV2(permission: String,
                                            permission_name: String,
                                            permission_tips_title: String,
                                            permission_tips_desc: String,
                                            permission_reject_tips: String,
                                            callback: ((Boolean, Boolean) -> Unit)?) {
    requestPermissionNewV3(permission, permission_name, permission_tips_title, permission_tips_desc,
            permission_reject_tips, callback, null, null)
}

/**
 * 1,判断是否已经有权限,如果有直接回调
 * 2,没有权限时先弹窗提示用户,弹窗显示时回调callbackSelf
 * 3,弹窗窗口中点击确定后,如果是请求过也拒绝了,跳转到设置页面进行权限修改并监听resume生命周期恢复通知调用
 * 4,否则回调callbackSys并直接请求权限,监听resume生命周期恢复通知调用
 * @receiver FragmentActivity 当前的activity
 * @param permission String 需要的权限
 * @param callback (Boolean, Boolean) -> Unit? 回调参数 1. hasPermission boolean 是否有权限
 */
fun FragmentActivity.requestPermissionNewV3(permission: String,
                                            permission_name: String,
                                            permission_tips_title: String,
                                            permission_tips_desc: String,
                                            permission_reject_tips: String,
                                            callback: ((Boolean, Boolean) -> Unit)?,
                                            callbackSelf: (() -> Unit)?,
                                            callbackSys: (() -> Unit)?) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        callback?.invoke(true, false)
        return
    }
    if (permission == Manifest.permission.CALL_PHONE) {
    }
    if (hasAnyPermission(permission)) {
        callback?.invoke(true, false)
        return
    }
    // Unlike requestPermissionNew, this dialog comes first on every call without the grant, before
    // any system prompt. callbackSelf runs when it is shown.
    ZZOkCancelDialog.Build()
            .setLayoutId(R.layout.dialog_content)
            .setTitle("请求权限")
            .setMessage(if (TextUtils.isEmpty(permission_reject_tips)) {
                "此功能需要${permission_name}权限，请在设置-权限中打开此权限"
            } else {
                permission_reject_tips
            })
            .setCancelMessage("稍后处理")
            .setOkMessage("去授权")
            .setOnShowListener {
                callbackSelf?.invoke()
            }
            .setOkListener {
                // A true rationale sends the user straight to settings. Otherwise callbackSys
                // runs, and the system prompt is launched with the tip title and description for
                // the PermissionActivity panel.
                if (shouldShowRequestPermissionRationale(permission)) {
                    requestPermissionFromSetting(permission, callback)
                } else {
                    callbackSys?.invoke()
                    PermissionActivity.requesetV1(this,
                            permission_tips_title,
                            permission_tips_desc, permission)
                    // Unlike requestPermissionNew, a denial here shows no follow-up dialog. A
                    // permission that can no longer be requested goes to settings instead.
                    lifecycle.addObserver(ResumeLifecycleObserver(this) {
                        val good = hasAnyPermission(permission)
                        // Example: denied with rationale now true gives (false, true) at once.
                        // Denied with rationale false goes to settings instead, and that page's
                        // own observer reports later.
                        if (!good && !shouldShowRequestPermissionRationale(permission)) {
                            requestPermissionFromSetting(permission, callback)
                        } else {
                            callback?.invoke(good, true)
                        }
                    })
                }
            }
            .build(this)
            .show()
}

/**
 * Same checks as requestPermissionNew, but no dialog ever appears. Even a permission denied before
 * is simply re-requested, and a denial just reports (false, true).
 */
fun FragmentActivity.requestPermissionNoDialog(permission: String, callback: ((Boolean, Boolean) -> Unit)?) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        callback?.invoke(true, false)
        return
    }
    if (permission == Manifest.permission.CALL_PHONE) {
    }
    if (hasAnyPermission(permission)) {
        callback?.invoke(true, false)
        return
    }
    PermissionActivity.requeset(this, permission)
    lifecycle.addObserver(ResumeLifecycleObserver(this) {
        val good = hasAnyPermission(permission)
        callback?.invoke(good, true)
    })
}

/**
 * Opens this app's system details page, addressed by package name, and reports the grant once the
 * user returns and this activity resumes. When called from inside a resume observer, that observer
 * has already removed itself, so only this new one fires.
 */
fun FragmentActivity.requestPermissionFromSetting(permission: String, callback: ((Boolean, Boolean) -> Unit)?) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    val uri = Uri.fromParts("package", packageName, null)
    intent.setData(uri)
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    lifecycle.addObserver(ResumeLifecycleObserver(this) {
        val good = hasAnyPermission(permission)
        if (good) {
            callback?.invoke(true, true)
        } else {
            callback?.invoke(false, true)
        }
    })
}
