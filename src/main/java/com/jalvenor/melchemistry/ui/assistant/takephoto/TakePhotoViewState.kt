/*
 * Implements the Moxy view state for TakePhoto.View by hand. Each view method wraps its arguments
 * in a ViewCommand, lets the command queue record it through beforeApply, and then forwards the
 * call to every attached view. When no view is attached the call stops after recording it, and the
 * queued commands are later replayed through their apply methods when a view attaches. Each
 * command's tag and strategy class decide which earlier queued commands it replaces.
 */
package com.jalvenor.melchemistry.ui.assistant.takephoto

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy

open class `TakePhoto$View$$State`: MvpViewState<TakePhoto.View>(), TakePhoto.View {

	/**
	 * The return inside the inline apply exits showPhoto itself, so afterApply runs only when
	 * views are attached and have received the call. Every override below follows the same
	 * pattern.
	 */
	override fun showPhoto(url: String, forceReload: Boolean) {
        ShowPhotoCommand(url, forceReload).apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.showPhoto(url, forceReload)
            }

            viewCommands.afterApply(this)
        }
	}

	/**
	 * For example, calling updateButton(SendPhoto) and then updateButton(SendPhotoAgain) leaves
	 * only the SendPhotoAgain command to replay.
	 */
	override fun updateButton(button: TakePhoto.Button) {
        UpdateButtonCommand(button).apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.updateButton(button)
            }

            viewCommands.afterApply(this)
        }
	}

    override fun updateSecondButton(button: TakePhoto.SecondButton) {
        UpdateSecondButtonCommand(button).apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.updateSecondButton(button)
            }

            viewCommands.afterApply(this)
        }
    }

	/**
	 * The tag matches the method name, and AddToEndSingleStrategy drops any earlier command of
	 * this kind when a new one is queued.
	 */
	inner class UpdateButtonCommand(val button: TakePhoto.Button): ViewCommand<TakePhoto.View>("updateButton", AddToEndSingleStrategy::class.java) {
		override fun apply(view: TakePhoto.View) {
            view.updateButton(button)
		}
	}

    inner class UpdateSecondButtonCommand(val button: TakePhoto.SecondButton): ViewCommand<TakePhoto.View>("updateSecondButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TakePhoto.View) {
            view.updateSecondButton(button)
        }
    }

	/**
	 * The tag "photo" matches the annotation on TakePhoto.View.showPhoto, so a newer photo command
	 * replaces the older one in the queue.
	 */
	inner class ShowPhotoCommand(val url: String, val forceReload: Boolean): ViewCommand<TakePhoto.View>("photo", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: TakePhoto.View) {
            view.showPhoto(url, forceReload)
		}
	}

	/**
	 * ShowButtonCommand and ShowProgressCommand share the tag "button", so the later one replaces
	 * the earlier. For example, calling showProgress and then showButton while detached replays
	 * only showButton.
	 */
	inner class ShowButtonCommand: ViewCommand<TakePhoto.View>("button", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: TakePhoto.View) {
            view.showButton()
		}
	}

	inner class ShowProgressCommand: ViewCommand<TakePhoto.View>("button", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: TakePhoto.View) {
            view.showProgress()
		}
	}

	override fun showButton() {
		ShowButtonCommand().apply {
			viewCommands.beforeApply(this)

			if (hasNotView()) {
				return
			}

			for (view in views) {
				view.showButton()
			}

			viewCommands.afterApply(this)
		}
	}

	override fun showProgress() {
		ShowProgressCommand().apply {
			viewCommands.beforeApply(this)

			if (hasNotView()) {
				return
			}

			for (view in views) {
				view.showProgress()
			}

			viewCommands.afterApply(this)
		}
	}

	override fun updateAutoShareSwitch(visible: Boolean, checked: Boolean) {
		UpdateAutoShareSwitchCommand(visible, checked).apply {
			viewCommands.beforeApply(this)

			if (hasNotView()) {
				return
			}

			for (view in views) {
				view.updateAutoShareSwitch(visible, checked)
			}

			viewCommands.afterApply(this)
		}
	}

	/**
	 * Like the button commands, only the latest visible/checked pair survives in the queue.
	 */
	inner class UpdateAutoShareSwitchCommand(val visible: Boolean, val checked: Boolean): ViewCommand<TakePhoto.View>("updateAutoShareSwitch", AddToEndSingleStrategy::class.java) {
		override fun apply(view: TakePhoto.View) {
            view.updateAutoShareSwitch(visible, checked)
		}
	}

    override fun updateError(visible: Boolean) {
        UpdateErrorCommand(visible).apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.updateError(visible)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Under the tagged strategy with tag "updateError", only the latest error visibility is kept
     * for replay.
     */
    inner class UpdateErrorCommand(val visible: Boolean): ViewCommand<TakePhoto.View>("updateError", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: TakePhoto.View) {
            view.updateError(visible)
        }
    }

	override fun showFaceMessage() {
		ShowFaceMessageCommand().apply {
			viewCommands.beforeApply(this)

			if (hasNotView()) {
				return
			}

			for (view in views) {
				view.showFaceMessage()
			}

			viewCommands.afterApply(this)
		}
	}

	override fun hideFaceMessage() {
		HideFaceMessageCommand().apply {
			viewCommands.beforeApply(this)

			if (hasNotView()) {
				return
			}

			for (view in views) {
				view.hideFaceMessage()
			}

			viewCommands.afterApply(this)
		}
	}

	/**
	 * Both face commands share the tag "face", so whichever of show or hide ran last is the one
	 * replayed to a newly attached view.
	 */
	inner class ShowFaceMessageCommand: ViewCommand<TakePhoto.View>("face", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: TakePhoto.View) {
            view.showFaceMessage()
		}
	}

	inner class HideFaceMessageCommand: ViewCommand<TakePhoto.View>("face", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: TakePhoto.View) {
            view.hideFaceMessage()
		}
	}
}
