/*
 * Serializable, mutable progress of an assistant run for one experiment: position, the active
 * timer and two captured photos.
 */
package com.jalvenor.melchemistry.data.model.assistant

import java.io.Serializable

data class AssistantState(
    var experimentId: Long,
    var position: Int = 0,
    var activeTimerId: String? = null,
    var activeTimerStepOrderId: Int? = null,
    var selfie: AssistantPhoto? = null,
    var photo: AssistantPhoto? = null
) : Serializable
