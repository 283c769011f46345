package com.jalvenor.melchemistry.util

import android.app.ActivityManager
import android.content.Context

object Process {

    /**
     * The main process is the one named after the package; helper processes (":name") are not.
     */
    fun isOnMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = android.os.Process.myPid()
        val name = manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        return name == context.packageName
    }
}
