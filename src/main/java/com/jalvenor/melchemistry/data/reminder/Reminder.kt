/*
 * Serializable experiment reminder, where experiment id -1 marks the Invalid sentinel that isValid
 * rejects.
 */
package com.jalvenor.melchemistry.data.reminder

import java.io.Serializable
import java.util.Date

data class Reminder(val experimentId: Long, val time: Date) : Serializable {

    val isValid: Boolean
        get() = experimentId != -1L

    companion object {
        var Invalid = Reminder(-1, Date(0))
    }
}
