/*
 * Turns an assistant's list of steps into ViewPager pages, picking one step fragment per step by
 * its type. The pager reports which page it shows through setPrimaryItem, and the adapter keeps
 * that fragment. A lifecycle callback on the same FragmentManager waits for that fragment to
 * resume, then runs the listeners queued by postOnFragmentReady once and drops them.
 */
package com.jalvenor.melchemistry.ui.assistant

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantFinalStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantPreparatoryStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantVrLessonStep
import com.jalvenor.melchemistry.ui.assistant.steps.action.ActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.activetimer.ActiveTimerStep
import com.jalvenor.melchemistry.ui.assistant.steps.exposure.ExposureStep
import com.jalvenor.melchemistry.ui.assistant.steps.finalstep.FinalStep
import com.jalvenor.melchemistry.ui.assistant.steps.lesson.VrLessonStep
import com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.MirrorTubeStep
import com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.select.MirrorTubeSelectStep
import com.jalvenor.melchemistry.ui.assistant.steps.prepare.PrepareStep
import com.jalvenor.melchemistry.ui.assistant.steps.selfie.process.ProcessSelfieStep
import com.jalvenor.melchemistry.ui.assistant.steps.selfie.show.ShowSelfieStep
import com.jalvenor.melchemistry.ui.assistant.steps.selfie.take.TakeSelfieStep
import com.jalvenor.melchemistry.ui.assistant.steps.starttimer.StartTimerStep
import com.jalvenor.melchemistry.ui.assistant.steps.survey.SurveyStep
import com.jalvenor.melchemistry.ui.assistant.steps.takephoto.TakePhotoStep
import com.jalvenor.melchemistry.ui.assistant.steps.takephoto.pre.PreTakePhotoStep
import com.jalvenor.melchemistry.ui.assistant.steps.video.VideoStep
import com.jalvenor.melchemistry.ui.assistant.steps.videotimer.VideoTimerStep

class StepsPagerAdapter(
	private val assistant: Assistant,
	private val steps: List<AssistantStep>,
	private val fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

	/**
	 * Listeners run at most once, because the list is emptied right after it is drained.
	 */
	private val onFragmentReadyListeners: MutableList<(Fragment) -> Unit> = mutableListOf()

	/**
	 * Stays null until the pager first calls setPrimaryItem; until then queued listeners just
	 * wait.
	 */
	var primaryFragment: Fragment? = null
		private set

	private val fragmentsLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
		// Called when any fragment directly in the manager resumes, but only the primary one
		// drains the queue. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is
		// resumed, so listeners fire once the shown page is running.
		override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
			super.onFragmentResumed(fm, f)
			primaryFragment?.let {
				if (f == it) {
					onFragmentReadyListeners.forEach { listener -> listener(it) }
					onFragmentReadyListeners.clear()
				}
			}
		}
	}

	init {
		// Passing false limits the callbacks to this manager's own fragments, so child fragments
		// nested inside a step do not trigger them.
		fragmentManager.registerFragmentLifecycleCallbacks(fragmentsLifecycleCallback, false)
	}

	/**
	 * The cast in each branch must match the step's model class or it throws ClassCastException.
	 * For example, PrepareInAdvance and TakeFromSet both give a PrepareStep built from an
	 * AssistantPreparatoryStep. Final needs an AssistantFinalStep and VrLesson needs an
	 * AssistantVrLessonStep. When is used as an expression here, so a new step type will not
	 * compile until it gets a branch.
	 */
	override fun getItem(position: Int): Fragment {
		val step = steps[position]
		return when (step.type) {
			AssistantStep.Type.PrepareInAdvance, AssistantStep.Type.TakeFromSet -> PrepareStep.newFragment(
				assistant,
				step as AssistantPreparatoryStep
			)
			AssistantStep.Type.Action -> ActionStep.newFragment(
				assistant,
				step as AssistantActionStep
			)
			AssistantStep.Type.StartTimer -> StartTimerStep.newFragment(
				assistant,
				step as AssistantActionStep
			)
			AssistantStep.Type.ActiveTimer -> ActiveTimerStep.newFragment(
				assistant,
				step as AssistantActionStep
			)
			AssistantStep.Type.Survey -> SurveyStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.PreTakePhoto -> PreTakePhotoStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.TakePhoto -> TakePhotoStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.MirrorTube -> MirrorTubeStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.MirrorTubeSelect -> MirrorTubeSelectStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.LongExposure -> ExposureStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.Final -> FinalStep.newFragment(
				assistant, step as AssistantFinalStep
			)
			AssistantStep.Type.SelfieTake -> TakeSelfieStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.SelfieProcess -> ProcessSelfieStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.SelfieShow -> ShowSelfieStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.VrLesson -> VrLessonStep.newFragment(
				assistant, step as AssistantVrLessonStep
			)
			AssistantStep.Type.Video -> VideoStep.newFragment(
				assistant, step as AssistantActionStep
			)
			AssistantStep.Type.ActiveTimerWithVideo -> VideoTimerStep.newFragment(
				assistant, step as AssistantActionStep
			)
		}
	}

	override fun getCount(): Int = steps.size

	override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
		super.setPrimaryItem(container, position, obj)
		// obj is the fragment the pager created for this position, so the cast holds for this
		// adapter.
		primaryFragment = obj as Fragment
	}

	/**
	 * Every page counts as changed, so after notifyDataSetChanged the pager rebuilds all fragments
	 * from getItem.
	 */
	override fun getItemPosition(item: Any) = POSITION_NONE

	/**
	 * The listener is not called right away, even when the primary fragment is already resumed. It
	 * runs on that fragment's next resume.
	 */
	fun postOnFragmentReady(listener: (Fragment) -> Unit) {
		onFragmentReadyListeners.add(listener)
	}
}
