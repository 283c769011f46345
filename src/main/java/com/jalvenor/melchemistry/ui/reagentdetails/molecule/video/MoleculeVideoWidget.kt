/*
 * Plays one substance's molecule video in the current mode, falling back to the other video when
 * that one is missing, and reports None, Loading, Loaded or Failed through changeState. load swaps
 * the substance and replays. A button click calls selectMode, which replays and tells listeners
 * only when the mode really changes. The buttons show only when both videos exist.
 */
package com.jalvenor.melchemistry.ui.reagentdetails.molecule.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.VideoView
import androidx.core.view.isVisible
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.reagentdetails.molecule.MoleculeMode
import com.jalvenor.melchemistry.ui.reagentdetails.molecule.MoleculeWidget

/**
 * Plays the substance's looping 3D molecule video; two toggle buttons pick the ball-and-stick or
 * the space-filling video.
 */
internal class MoleculeVideoWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MoleculeWidget(context, attrs, defStyleAttr) {

    interface Listener {
        fun onModeChanged(mode: MoleculeMode)
    }

    /**
     * Listeners are told only on a real mode change and are never removed.
     */
    private val listeners = mutableListOf<Listener>()
    private var substance: Substance? = null
    /**
     * The mode is kept across load calls, so a new substance plays in the last chosen mode.
     */
    private var mode = MoleculeMode.BallAndStick

    private val vVideo: VideoView
    private val vBallAndStickButton: MoleculeModeButton
    private val vSpaceFillingButton: MoleculeModeButton

    init {
        LayoutInflater.from(context).inflate(R.layout.w_molecule_video, this, true)
        vVideo = findViewById(R.id.vMoleculeVideo)
        vBallAndStickButton = findViewById(R.id.vBallAndStickButton)
        vSpaceFillingButton = findViewById(R.id.vSpaceFillingButton)

        // Looping and muting need the prepared player, so they are set here before the state turns
        // Loaded.
        vVideo.setOnPreparedListener {
            it.isLooping = true
            it.setVolume(0f, 0f)
            changeState(State.Loaded)
        }
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        vVideo.setOnErrorListener { _, _, _ ->
            changeState(State.Failed)
            true
        }
        vBallAndStickButton.setOnClickListener { selectMode(MoleculeMode.BallAndStick) }
        vSpaceFillingButton.setOnClickListener { selectMode(MoleculeMode.SpaceFilling) }
        // No substance is set yet, so both buttons start hidden with ball-and-stick checked.
        updateButtons()
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun load(substance: Substance?) {
        this.substance = substance
        play()
    }

    private fun selectMode(mode: MoleculeMode) {
        // A click toggles the button, so the checked states are set again even without a change.
        if (this.mode != mode) {
            this.mode = mode
            play()
            listeners.forEach { it.onModeChanged(mode) }
        }
        updateButtons()
    }

    private fun updateButtons() {
        val substance = substance
        vBallAndStickButton.isChecked = mode == MoleculeMode.BallAndStick
        vSpaceFillingButton.isChecked = mode == MoleculeMode.SpaceFilling
        // Example: a substance with only a ball-and-stick video hides both buttons, and that video
        // plays in either mode.
        val hasBoth = substance?.structure3dBallAndStickVideo != null && substance.structure3dSpaceFillingVideo != null
        vBallAndStickButton.isVisible = hasBoth
        vSpaceFillingButton.isVisible = hasBoth
    }

    private fun play() {
        updateButtons()
        val substance = substance
        val url = when (mode) {
            MoleculeMode.BallAndStick -> substance?.structure3dBallAndStickVideo ?: substance?.structure3dSpaceFillingVideo
            MoleculeMode.SpaceFilling -> substance?.structure3dSpaceFillingVideo ?: substance?.structure3dBallAndStickVideo
        }
        // With neither video present, any earlier playback stops and the state becomes None.
        if (url == null) {
            vVideo.stopPlayback()
            changeState(State.None)
        } else {
            changeState(State.Loading)
            vVideo.setVideoPath(url)
            vVideo.start()
        }
    }
}
