/*
 * Shows the unlocked-experiment screen and sends its taps to the presenter. Moxy builds the
 * presenter through providePresenter from the experiment in the fragment arguments. The presenter
 * sends a Model back through showData, which loads the image and fills in the title and
 * description. provideRouter supplies a RetailUnlockedRouter tied to this fragment.
 */
package com.jalvenor.melchemistry.ui.retail.unlocked

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableAspectLayout
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.ImageUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RetailUnlockedFragment : BaseFragment(), RetailUnlocked.View, RetailUnlocked.RouterProvider {

    @InjectPresenter
    lateinit var presenter: RetailUnlockedPresenter

    @ProvidePresenter
    fun providePresenter(): RetailUnlockedPresenter {
        // The arguments come from RetailUnlocked.newFragment; without them this throws as soon as
        // Moxy asks for the presenter.
        val experiment = arguments?.getParcelable<Experiment>("com.jalvenor.EXPERIMENT") ?: throw IllegalArgumentException()
        val analytics = core.analytics
        val images = core.images
        return RetailUnlockedPresenter(
            resources,
            analytics,
            images,
            experiment
        )
    }

    override fun provideRouter(): RetailUnlocked.Router {
        return RetailUnlockedRouter(this)
    }
    override fun provideLayout(): Int {
        return R.layout.fr_retail_unlocked
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners are attached after super.onViewCreated, on the inflated layout. Each one
        // only forwards the tap to the matching presenter method.
        requireView().findViewById<Button>(R.id.vLatterButton).setOnClickListener { presenter.laterTapped() }
        requireView().findViewById<Button>(R.id.vStartButton).setOnClickListener { presenter.startTapped() }

        requireView().findViewById<ClickableAspectLayout>(R.id.vImageContainer).setBehavior(ClickableBehaviors.childrenAlpha())
        requireView().findViewById<ClickableAspectLayout>(R.id.vImageContainer).setOnClickListener { presenter.imageTapped() }
    }

    override fun showData(model: RetailUnlocked.Model) {
        ImageUtils
            .into(requireView().findViewById<ImageView>(R.id.vImage))
            .from(model.imageUrl)
            .load()

        // The title resource is formatted with the model's title as its argument, so the string
        // needs a format placeholder for that title to appear.
        requireView().findViewById<TextView>(R.id.vTitleLabel).text = getString(R.string.retail_unlocked_title, model.title)
        requireView().findViewById<TextView>(R.id.vTextLabel).text = model.description
    }

}
