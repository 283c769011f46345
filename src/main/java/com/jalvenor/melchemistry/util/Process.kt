package com.jalvenor.melchemistry.util

import android.app.ActivityManager
import android.content.Context

object Process {

    /**
     * True in the process named after the package (the app's main one), false in its other
     * processes.
     */
    fun isOnMainProcess(context: Context): Boolean {
        val pid = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val name = manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        return name == null || name == context.packageName
    }
}
