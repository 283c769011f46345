/*
 * Shows one experiment's details screen as a passive Moxy view with two presenters. The "main"
 * presenter is built from the Experiment in the arguments and an optional ShowPhoto deep link. The
 * "vr" presenter drives the VR lesson link. onViewCreated fills static fields from the main
 * presenter and wires widget clicks back to the presenters. The overridden View methods then let
 * the presenters switch between image and video collection, the start button, title icon, reminder
 * and photo states. The main presenter also gets onStart/onStop, and back presses go first to a
 * nested video collection fragment.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View

import androidx.core.view.isVisible

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetailsPresenter.Detail
import com.jalvenor.melchemistry.ui.experimentdetails.reminder.ReminderTimeVariantFormatter
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollectionFragment
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.ui.vr.VrRouter
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.DateUtil
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.compat.ButtonCompat
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import java.util.Date

import kotlinx.android.synthetic.main.fr_experiment_details.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Acts as View and RouterProvider for both the main and the VR contracts, so each presenter gets
 * its own router from this fragment.
 */
open class ExperimentDetailsFragment : BaseFragment(), ExperimentDetails.View,
    ExperimentDetails.RouterProvider, Vr.View, Vr.RouterProvider {

    @InjectPresenter(tag = "main")
    internal lateinit var presenter: ExperimentDetailsPresenter

    @InjectPresenter(tag = "vr")
    internal lateinit var vrPresenter: ExperimentDetailsVrPresenter

    @ProvidePresenter(tag = "main")
    internal fun providePresenter(): ExperimentDetailsPresenter {
        // Both presenters read the experiment under the same argument key, so they describe the
        // same experiment.
        val experiment = BundleUtils.getExtra<Experiment>("com.jalvenor.EXPERIMENT", arguments)
        // Null when there is no "showPhoto" argument or no arguments at all; the presenter
        // receives it as is.
        val showPhoto = arguments?.getParcelable<DeepLink.ShowPhoto>("showPhoto")

        return ExperimentDetailsPresenter(
            resources,
            core.analytics,
            core.auth,
            core.assistants,
            core.clock,
            core.photoUpload,
            core.timers,
            core.images,
            core.videos,
            core.reminders,
            core.features,
            core.repositories.experiments,
            experiment,
            showPhoto)
    }

    /**
     * Uses the injected presenter, so it only works once Moxy has assigned the "main" field.
     */
    override fun provideRouter(): ExperimentDetails.Router =
        ExperimentDetailsRouter(this, presenter, app.externalRouting)

    @ProvidePresenter(tag = "vr")
    internal fun provideVrPresenter(): ExperimentDetailsVrPresenter {
        val experiment = BundleUtils.getExtra<Experiment>("com.jalvenor.EXPERIMENT", arguments)
        return createPresenter(::ExperimentDetailsVrPresenter, core.vrApp, core.china, core.auth, experiment)
    }

    override fun provideVrRouter(): Vr.Router =
        VrRouter(this, vrPresenter, app.externalRouting, core.vrApp)

    override fun provideLayout(): Int = R.layout.fr_experiment_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vStartExperimentButton?.setOnClickListener {
            presenter.startExperimentClicked()
        }

        // Description, ratings and duration are read once here, not pushed through the View
        // interface, so later presenter changes to them do not reach the screen.
        vDescriptionLabel.text = presenter.shortDescription

        vDifficultyRatingBar.setCurrent(presenter.difficulty)
        vDangerRatingBar.setCurrent(presenter.danger)

        // trim removes any leading or trailing whitespace from the formatted duration.
        vDurationLabel.text = DateUtil.getTimeWithPostfixes(resources, presenter.duration).trim()

        // List order decides which visible button counts as last in the delimiter pass below.
        val buttonToDetail = listOf(
            Detail.Reagent to vReagentButton,
            Detail.Safety to vSafetyButton,
            Detail.Faq to vFaqButton,
            Detail.ExpectedResult to vExpectedResultButton,
            Detail.Disposal to vDisposalButton,
            Detail.Description to vDescriptionButton,
            Detail.FollowUp to vFollowUpButton,
            Detail.Fact to vFactButton)

        buttonToDetail.forEach { (detail, button) ->
            button.isVisible = presenter.canShowDetail(detail)
            button.clicked = {
                presenter.showDetailClicked(detail)
            }
        }

        // Depends on the visibility set in the loop above, so that loop must run first.
        val detailButtons = buttonToDetail.map { it.second }.filter { it.isVisible }

        // The last visible button has no delimiter under it
        detailButtons.forEachIndexed { index, button ->
            val lastVisible = index == detailButtons.size - 1
            // Example: if Fact is hidden and FollowUp is visible, FollowUp is last in
            // detailButtons and gets no delimiter.
            button.showDelimiter = !lastVisible
        }

        // Both reminder buttons lead to the same presenter call; showNoReminder and
        // showActiveReminder decide which one is visible.
        vSetReminderButton.setOnClickListener {
            presenter.reminderClicked()
        }
        vReminderInfoButton.setOnClickListener {
            presenter.reminderClicked()
        }

        // A method reference taken now, so vrPresenter must already be injected when the view is
        // created.
        vVrLessonWidget.onClick = vrPresenter::vrLessonClicked
        vPhotoWidget.onPhotoClicked = { presenter.photoClicked() }
        vPhotoWidget.onTakePhotoClicked = { presenter.takePhotoClicked() }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun showImage(imageUrl: String) {
        vExperimentImage.isVisible = true
        vVideoCollectionPlatter.isVisible = false

        // Loads the image with disk caching only and no placeholder.
        ImageUtils.into(vExperimentImage)
            .from(imageUrl)
            .cacheOnlyDisk()
            .noPlaceholder()
            .load()
    }

    override fun showVideos(data: VideoCollection.Data, autoPlayFirst: Boolean) {
        // An existing child fragment only gets new items, so autoPlayFirst is ignored and its
        // current playback state is kept.
        val videoCollectionFragment = findVideoCollectionFragment()

        if (videoCollectionFragment != null) {
            videoCollectionFragment.input.updateItems(data.items)
        } else {
            val state = VideoCollection.State()

            if (autoPlayFirst) {
                // Index 0 opens the first video as soon as the new collection is shown.
                state.openedItemIndex = 0
            }

            val fragment = VideoCollectionFragment.newInstance(data, state)

            val fragmentManager = childFragmentManager

            // Puts the collection into the platter container; a later showVideos call finds it
            // there through findVideoCollectionFragment.
            fragmentManager.beginTransaction()
                .replace(R.id.vVideoCollectionPlatter, fragment)
                .commit()
        }

        vVideoCollectionPlatter.isVisible = true

    }

    override fun updateStartButtonText(
        visible: Boolean,
        text: String,
        showTimeIcon: Boolean
    ) {
        vStartExperimentButton.isVisible = visible

        vStartExperimentButton.text = text

        // The icon is cleared in the else branch so a timer icon from an earlier call does not
        // stay on the button.
        if (showTimeIcon) {
            ButtonCompat.setCompoundDrawableLeft(vStartExperimentButton, R.drawable.ic_timer)
            vStartExperimentButton.compoundDrawablePadding = Dp.toPx(8)
        } else {
            ButtonCompat.clearCompoundDrawables(vStartExperimentButton)
        }
    }

    override fun updateTitle(title: String, icon: ExperimentDetails.TitleIcon) {
        // The toolbar gets the plain title; only vTitleLabel gets the icon.
        ToolbarUtils.getToolbar(this)?.let { toolbar ->
            toolbar.title = title
        }

        val fullTitle = SpannableStringBuilder(title)

        // Each case except None appends one space carrying an ImageSpan, so the icon is drawn in
        // place of that space, e.g. "Title" becomes "Title " with the last character shown as the
        // drawable.
        when (icon) {
            ExperimentDetails.TitleIcon.None -> {}
            ExperimentDetails.TitleIcon.Waiting -> fullTitle.append(
                " ",
                ImageSpan(requireContext(), R.drawable.ic_experiment_waiting),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            ExperimentDetails.TitleIcon.Ok -> fullTitle.append(
                " ",
                ImageSpan(requireContext(), R.drawable.ic_experiment_confirm),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            ExperimentDetails.TitleIcon.Feedback -> fullTitle.append(
                " ",
                ImageSpan(requireContext(), R.drawable.ic_experiment_feedback),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            ExperimentDetails.TitleIcon.Rejected -> fullTitle.append(
                " ",
                ImageSpan(requireContext(), R.drawable.ic_experiment_rejected),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        vTitleLabel?.text = fullTitle
    }

    /**
     * Returns null when the container holds no fragment or a fragment of another type.
     */
    private fun findVideoCollectionFragment() =
        childFragmentManager.findFragmentById(R.id.vVideoCollectionPlatter)
            as? VideoCollectionFragment

    override fun showNoReminder() {
        vReminderInfoButton.isVisible = false
        vSetReminderButton.isVisible = true
    }

    override fun showActiveReminder(time: Date) {
        vReminderInfoButton.isVisible = true
        vSetReminderButton.isVisible = false

        val text = ReminderTimeVariantFormatter.formatTime(requireContext(), time)
            .capitalize()
        vReminderInfoButton.text = text
    }

    override fun hideVrLessonLink() {
        vVrLessonWidget.isVisible = false
    }

    override fun showVrLessonLink(experiment: Experiment, lesson: Experiment.VrLesson) {
        vVrLessonWidget.isVisible = true
        vVrLessonWidget.update(experiment, lesson)
    }

    override fun showPhoto(photo: AssistantPhoto, status: PhotoUpload.Status, stubUrl: String) {
        vPhotoWidget.isVisible = true
        // The photo state carries the upload status as well as the stub URL.
        vPhotoWidget.update(ExperimentDetailsPhotoWidget.State.Photo(photo, status, stubUrl))
    }

    override fun showTakePhotoButton(stubUrl: String) {
        vPhotoWidget.isVisible = true
        vPhotoWidget.update(ExperimentDetailsPhotoWidget.State.PhotoStub(stubUrl))
    }

    override fun hidePhoto() {
        vPhotoWidget.isVisible = false
    }

    /**
     * Returns true only if a nested video collection fragment consumes the back press; it returns
     * false when there is none.
     */
    fun backPressed(): Boolean {
        findVideoCollectionFragment()?.let {
            if (it.backPressed()) {
                return true
            }
        }

        return false
    }
}
