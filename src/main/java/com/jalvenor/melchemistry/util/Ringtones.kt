/*
 * Picks the user's default notification sound, or the system default when none is set, and plays
 * it once.
 */
package com.jalvenor.melchemistry.util

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri

object Ringtones {

    /**
     * The user's default notification sound.
     */
    fun uri(context: Context): Uri =
        RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    /**
     * Nothing plays when getRingtone returns null for the uri.
     */
    fun play(context: Context) {
        RingtoneManager.getRingtone(context, uri(context))?.play()
    }
}
