/*
 * Hosts a step-by-step assistant for one experiment as a ViewPager of step fragments, with
 * progress indicators around it. The presenter is built from intent extras, and the Moxy binder
 * stores it in injectedPresenter. Everything else talks to it through the narrower presenter view.
 * On tablets, onCreate adds a preview strip and a floating step number; on phones, it adds a
 * progress bar with a fixed step number. Each page selection first runs and clears the actions
 * queued with postOnStepChanged, then reports the new position to the presenter. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, switches the toolbar between a scan
 * item and a waiting item.
 */
package com.jalvenor.melchemistry.ui.assistant

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantPreparatoryStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.progress.AssistantPreviewWidget
import com.jalvenor.melchemistry.ui.assistant.progress.AssistantProgressWidget
import com.jalvenor.melchemistry.ui.assistant.progress.StepNumberWidget
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import kotlin.math.abs

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AssistantActivity : BaseActivity(), AssistantModule.View, AssistantModule.RouterProvider, AssistantRouter.StepDelegate {

    /**
     * Assigned by the presenter binder through providePresenter; it must not be read before Moxy
     * has bound it.
     */
    @InjectPresenter
    lateinit var injectedPresenter: AssistantPresenter

    /**
     * Exposes the injected presenter only through the ViewPresenter interface, so the rest of this
     * class uses just that contract.
     */
    val presenter: AssistantModule.ViewPresenter
        get() = injectedPresenter

    /**
     * Set only in provideRouter; reading it before that call throws, since the property is
     * lateinit.
     */
    lateinit var router: AssistantModule.Router
        private set

    private lateinit var adapter: StepsPagerAdapter

    /**
     * One-shot callbacks: each runs at most once, on the next page selection, and the list is then
     * emptied.
     */
    private val onStepChangedActions = mutableListOf<() -> Unit>()

    private var optionsMenuScanItem: MenuItem? = null
    private var optionsMenuWaitItem: MenuItem? = null

    /**
     * Remembers the waiting state so that a menu created after the broadcast arrives still shows
     * the right item.
     */
    private var isMelCodeWaiting: Boolean = false

    @ProvidePresenter
    internal fun providePresenter(): AssistantPresenter {

        // The intent must carry an Experiment under this key; a missing or different value makes
        // the cast throw.
        val experiment = BundleUtils.getExtra("com.jalvenor.EXPERIMENT", intent) as Experiment
        // stepId and showPhotoDeepLink stay null when their extras are absent, so the presenter
        // can tell "no request" apart from a real value.
        val stepId = if (intent.hasExtra("stepId")) intent.getIntExtra("stepId", -1) else null
        val showPhotoDeepLink = if (intent.hasExtra("showPhoto")) intent.getParcelableExtra<DeepLink.ShowPhoto>("showPhoto") else null

        return AssistantPresenter(
            resources,
            core.analytics,
            core.assistants,
            core.repositories.experiments,
            core.clock,
            core.timers,
            core.images,
            core.videos,
            core.audios,
            experiment,
            stepId,
            showPhotoDeepLink
        )
    }

    override fun provideLayout() = R.layout.ac_assistant_steps_pager

    override fun provideRouter(): AssistantModule.Router {
        // Keeps the created router in the property, so later reads of router see the same instance
        // that was returned.
        router = AssistantRouter(this, this, codeRouter)
        return router
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // presenter.title is read right after super.onCreate, so the presenter must already be
        // bound when super returns.
        ToolbarUtils.setupToolbar(this, presenter.title)
        ToolbarUtils.setHomeEnabled(this) { presenter.cancelClicked() }
        ToolbarUtils.removeAppBarShadow(this)

        // Tablet branch: inflates the preview strip and builds the step number widget in code,
        // pinned to the bottom-end corner. It is shown only after scrolling. The phone branch
        // inflates a layout that already holds that widget and shows it always.
        if (Ui.isTablet()) {
            LayoutInflater.from(this)
                .inflate(
                    R.layout.w_assistant_preview,
                    findViewById(R.id.vStepsProgressBarContainer),
                    true
                )

            val viewParent = findViewById<FrameLayout>(R.id.vFrame)
            val frameView = StepNumberWidget(this).apply {
                // The same id as the phone layout's widget, so setupStepNumberWidget and
                // updateProgressBar find it with one non-null lookup in either mode.
                id = R.id.vStepNumberWidget
            }
            val stepFrameParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                marginEnd = Dp.toPx(16)
                bottomMargin = Dp.toPx(8)
            }

            viewParent.addView(frameView, stepFrameParams)
            findViewById<StepNumberWidget>(R.id.vStepNumberWidget).showMode = StepNumberWidget.ShowMode.AfterScroll
            // Every scroll change in the pager's view tree is forwarded, so the widget can react
            // to its AfterScroll mode.
            findViewById<ViewPager>(R.id.vStepsPager).viewTreeObserver.addOnScrollChangedListener {
                findViewById<StepNumberWidget>(R.id.vStepNumberWidget).scrollChanged()
            }
            findViewById<StepNumberWidget>(R.id.vStepNumberWidget).setFrameBackgroundColor(ContextCompat.getColor(this, R.color.grey_6))

        } else {
            LayoutInflater.from(this)
                .inflate(
                    R.layout.w_assistant_progress,
                    findViewById(R.id.vStepsProgressBarContainer),
                    true
                )
            findViewById<LinearLayout>(R.id.vProgressRoot).setBackgroundColor(ContextCompat.getColor(this, R.color.grey_6))
            findViewById<StepNumberWidget>(R.id.vStepNumberWidget).showMode = StepNumberWidget.ShowMode.Always
            findViewById<StepNumberWidget>(R.id.vStepNumberWidget).setFrameBackgroundColor(Color.TRANSPARENT)
        }

        val steps = presenter.steps
        adapter = StepsPagerAdapter(presenter.assistant, steps, supportFragmentManager)

        val vStepsPager = findViewById<ViewPager>(R.id.vStepsPager)
        // Removes earlier listeners first, so only the listener below reacts to page changes.
        vStepsPager.clearOnPageChangeListeners()
        vStepsPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                // Queued actions run before the presenter hears of the page. They are cleared
                // before pageSelected, so anything posted from inside pageSelected waits for the
                // following selection.
                onStepChangedActions.forEach { it.invoke() }
                onStepChangedActions.clear()
                presenter.pageSelected(position)
            }
        })

        vStepsPager.adapter = adapter
        setupProgress(steps)
        setupPreview(steps)
        setupStepNumberWidget(steps)
        showBackButton()

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(melCodeWaitingReceiver, IntentFilter().apply {
            addAction("com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StartWaiting")
            addAction("com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StopWaiting")
        })
    }

    override fun onDestroy() {

        unregisterReceiver(melCodeWaitingReceiver)

        super.onDestroy()
    }

    private fun setupProgress(steps: List<AssistantStep>) {
        // Safe call, because this widget may be absent from whichever layout was inflated; the
        // count then goes nowhere.
        findViewById<AssistantProgressWidget>(R.id.vStepsProgressBar)?.count = steps.count()
    }

    private fun setupPreview(steps: List<AssistantStep>) {
        val vAssistantPreview: AssistantPreviewWidget? = findViewById(R.id.vAssistantPreview)
        vAssistantPreview?.let { preview ->
            preview.listener = object : AssistantPreviewWidget.Listener {
                override fun onItemClicked(item: AssistantPreviewWidget.Item, position: Int) {
                    // A tap in the preview goes to the presenter rather than straight to the
                    // pager.
                    presenter.pageSelected(position)
                }
            }

            // Builds one preview item per step, in step order, so item index equals pager
            // position. The casts assume each type is paired with the matching step class.
            // Image-style steps prefer previewImageUrl, then imageUrl. For example, a blank
            // previewImageUrl with a non-blank imageUrl yields Image(imageUrl).
            preview.items = steps.map { step ->
                when (step.type) {
                    AssistantStep.Type.PrepareInAdvance,
                    AssistantStep.Type.TakeFromSet -> {
                        step as AssistantPreparatoryStep
                        AssistantPreviewWidget.Item.Text(step.text)
                    }
                    AssistantStep.Type.ActiveTimer,
                    AssistantStep.Type.ActiveTimerWithVideo -> {
                        AssistantPreviewWidget.Item.Timer(presenter.timerText(step as AssistantActionStep))
                    }
                    AssistantStep.Type.Final -> AssistantPreviewWidget.Item.Drawable(R.drawable.image_final_step)
                    AssistantStep.Type.SelfieTake,
                    AssistantStep.Type.SelfieProcess,
                    AssistantStep.Type.SelfieShow,
                    AssistantStep.Type.Action -> {
                        val actionStep = step as AssistantActionStep
                        val previewUrl = actionStep.content.previewImageUrl
                        val imageUrl = actionStep.content.imageUrl
                        when {
                            previewUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(previewUrl)
                            imageUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(imageUrl)
                            else -> AssistantPreviewWidget.Item.Image("")
                        }
                    }
                    AssistantStep.Type.StartTimer -> {
                        val actionStep = step as AssistantActionStep
                        val previewUrl = actionStep.content.previewImageUrl
                        val imageUrl = actionStep.content.imageUrl
                        when {
                            previewUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(previewUrl)
                            imageUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(imageUrl)
                            else -> AssistantPreviewWidget.Item.Image("")
                        }
                    }
                    AssistantStep.Type.VrLesson -> AssistantPreviewWidget.Item.Drawable(R.drawable.image_vr_step)
                    AssistantStep.Type.Survey -> {
                        val actionStep = step as AssistantActionStep
                        val previewUrl = actionStep.content.previewImageUrl
                        val imageUrl = actionStep.content.imageUrl
                        when {
                            previewUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(previewUrl)
                            imageUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(imageUrl)
                            else -> AssistantPreviewWidget.Item.Image("")
                        }
                    }
                    AssistantStep.Type.TakePhoto -> AssistantPreviewWidget.Item.Drawable(R.drawable.image_share_step)
                    AssistantStep.Type.PreTakePhoto -> {
                        val actionStep = step as AssistantActionStep
                        val previewUrl = actionStep.content.previewImageUrl
                        val imageUrl = actionStep.content.imageUrl
                        when {
                            previewUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(previewUrl)
                            imageUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(imageUrl)
                            else -> AssistantPreviewWidget.Item.Image("")
                        }
                    }
                    AssistantStep.Type.MirrorTube,
                    AssistantStep.Type.MirrorTubeSelect -> {
                        val actionStep = step as AssistantActionStep
                        val previewUrl = actionStep.content.previewImageUrl
                        val imageUrl = actionStep.content.imageUrl
                        when {
                            previewUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(previewUrl)
                            imageUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(imageUrl)
                            else -> AssistantPreviewWidget.Item.Drawable(R.drawable.image_mirror_tube_step)
                        }
                    }
                    AssistantStep.Type.Video -> {
                        val actionStep = step as AssistantActionStep
                        val previewUrl = actionStep.content.previewImageUrl
                        // Video steps never look at imageUrl; without a preview URL they show the
                        // text "Video".
                        when {
                            previewUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(previewUrl)
                            else -> AssistantPreviewWidget.Item.Text("Video")
                        }
                    }
                    AssistantStep.Type.LongExposure -> {
                        val actionStep = step as AssistantActionStep
                        val previewUrl = actionStep.content.previewImageUrl
                        val imageUrl = actionStep.content.imageUrl
                        when {
                            previewUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(previewUrl)
                            imageUrl.isNotNullOrBlank() -> AssistantPreviewWidget.Item.Image(imageUrl)
                            else -> AssistantPreviewWidget.Item.Text("")
                        }
                    }
                }
            }
        }
    }

    private fun setupStepNumberWidget(steps: List<AssistantStep>) {
        // Non-null lookup: both layout branches in onCreate provide this widget.
        findViewById<StepNumberWidget>(R.id.vStepNumberWidget).count = steps.count()
    }

    override fun onStart() {
        super.onStart()
        // Start and stop are forwarded in step with the activity lifecycle, after the superclass
        // has handled them.
        presenter.started()
    }

    override fun onStop() {
        super.onStop()
        presenter.stopped()
    }

    override var currentStep: Int
        get() = findViewById<ViewPager>(R.id.vStepsPager).currentItem
        set(step) {
            // Page changes are animated unless the presenter reports that it is restoring state;
            // restored positions then jump without animation.
            findViewById<ViewPager>(R.id.vStepsPager).setCurrentItem(step, !presenter.isInRestoreState(this))
        }

    override val currentStepFragment: BaseStep.Fragment<*>
        get() = adapter.primaryFragment as BaseStep.Fragment<*>

    override fun postOnStepChanged(action: () -> Unit) {
        onStepChangedActions.add(action)
    }

    override fun postOnFragmentChanged(action: () -> Unit) {
        // Two-stage wait: first the next page selection, then the moment that page's fragment is
        // ready. This matters because the new fragment may not exist yet when the page changes.
        postOnStepChanged {
            postOnFragmentReady(action)
        }
    }

    override fun postOnFragmentReady(action: () -> Unit) {
        // Runs once the current page's fragment resumes.
        adapter.postOnFragmentReady { action() }
    }

    override fun updateProgressBar(position: Int) {
        // Updates the progress bar (if present), the step number and the preview together, so all
        // three show the same position.
        findViewById<AssistantProgressWidget>(R.id.vStepsProgressBar)?.current = position
        findViewById<StepNumberWidget>(R.id.vStepNumberWidget).current = position
        val vAssistantPreview: AssistantPreviewWidget? = findViewById(R.id.vAssistantPreview)
        vAssistantPreview?.let { preview ->
            preview.changeCurrent(position, started && preview.current >= 0)
        }
    }

    override fun showPage(position: Int) {
        val vStepsPager = findViewById<ViewPager>(R.id.vStepsPager)
        // Only animate when the target page is close to the current one
        vStepsPager.setCurrentItem(position, abs(position - vStepsPager.currentItem) <= 2)
    }

    override fun showBackButton() {
        ToolbarUtils.setNavigationIcon(this, R.drawable.ic_toolbar_back)
    }

    override fun showCloseButton() {
        ToolbarUtils.setNavigationIcon(this, R.drawable.ic_close_accent)
    }

    private fun setMelCodeWaiting(value: Boolean) {

        // Does nothing when the state is unchanged. Before the menu exists, both items are null,
        // so only the flag is stored.
        if (isMelCodeWaiting != value) {

            isMelCodeWaiting = value

            optionsMenuScanItem?.isVisible = !value
            optionsMenuWaitItem?.isVisible = value
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.assistant, menu)
        // Clicks go to the presenter, and returning true marks the click as handled.
        optionsMenuScanItem = menu.findItem(R.id.action_scan).apply {
            setOnMenuItemClickListener {
                presenter.scanCodeClicked()
                true
            }
            // Initial visibility comes from the stored flag, so a waiting state that arrived
            // before the menu was created is honoured.
            isVisible = !isMelCodeWaiting
        }
        optionsMenuWaitItem = menu.findItem(R.id.action_wait).apply {
            isVisible = isMelCodeWaiting
        }

        return true
    }

    override fun onBackPressed() {
        // Every resumed step fragment gets the back press
        var backPerformed = false
        // The loop does not stop at the first handler; every resumed step fragment is asked. The
        // default back handling runs only if none of them returned true.
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment.isResumed && fragment is BaseStep.Fragment<*> && fragment.onBackPressed()) {
                backPerformed = true
            }
        }
        if (!backPerformed) super.onBackPressed()
    }

    private val melCodeWaitingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other action is ignored; only the two registered actions change
            // the waiting state.
            when(intent?.action) {
                "com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StartWaiting" -> setMelCodeWaiting(true)
                "com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StopWaiting" -> setMelCodeWaiting(false)
            }
        }
    }
}
