/*
 * Reads text from raw resources and from the assets folder. It can also parse raw JSON into a
 * config class, or build the URL of an asset file.
 */
package com.jalvenor.melchemistry.data.local

import android.content.Context
import androidx.annotation.RawRes
import androidx.annotation.WorkerThread
import com.jalvenor.melchemistry.util.IoUtils
import com.jalvenor.melchemistry.util.gson.GsonUtils

class ResourceManager(val context: Context) {
    /**
     * The whole stream is read into memory, then closed.
     */
    fun loadFile(@RawRes id: Int): String {
        val stream = context.resources.openRawResource(id)
        val string = IoUtils.streamToString(stream)
        IoUtils.close(stream)
        return string
    }

    fun <T> loadConfig(@RawRes id: Int, classOfT: Class<T>): T {
        // Gson maps the file's JSON onto the given class.
        return GsonUtils.gson().fromJson(loadFile(id), classOfT)
    }

    @WorkerThread
    fun getAssetsUrl(filename: String): String {
        return "file:///android_asset/$filename"
    }

    @WorkerThread
    fun loadFileFromAssets(filename: String): String {
        val stream = context.assets.open(filename)
        // finally closes the stream even when reading throws.
        try {
            return IoUtils.streamToString(stream)
        } finally {
            IoUtils.close(stream)
        }
    }
}
