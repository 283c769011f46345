/*
 * Debug screen for toggling unreleased content, picking a locale, setting per-feature states and
 * overriding a domain, acting as a passive view for DebugPresenter. Input is forwarded straight to
 * presenter methods, and the presenter answers through the show and update calls. The show methods
 * build the rows and the update methods only restyle them, so each show call must come first.
 * updateFeatures reads the lateinit featureWidgets map, and updateLocale only reaches buttons
 * already stored in localesButtons.
 */
package com.jalvenor.melchemistry.ui.debug

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.feature.Feature
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.profile.AuthProfileButton
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import com.jalvenor.melchemistry.util.KeyboardUtils
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrEmpty
import com.jalvenor.melchemistry.util.view.ViewScroll

import kotlinx.android.synthetic.main.fr_debug.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Debug
 */
class DebugFragment : BaseFragment(), Debug.View {

    /**
     * Assigned through the presenter binder, which creates the instance with providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: DebugPresenter

    /**
     * Filled by showFeatures; calling updateFeatures before that throws because the property is
     * lateinit.
     */
    private lateinit var featureWidgets: Map<Feature, DebugFeatureWidget>

    /**
     * Maps each locale string to its button so updateLocale can move the check mark; showing the
     * same locale twice replaces the map entry but leaves both buttons in the container.
     */
    private val localesButtons: MutableMap<String, AuthProfileButton> = mutableMapOf()

    /**
     * Provide presenter
     */
    @ProvidePresenter
    fun providePresenter() = DebugPresenter(
        resources = resources,
        analytics = core.analytics,
        debug = core.debug,
        features = core.features
    )

    /**
     * Provide layout id
     */
    override fun provideLayout() = R.layout.fr_debug

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vUnreleasedSwitch.listener = { presenter.unreleasedChanged(it) }

        // Null stands for automatic, and updateLocale(null) checks this row and clears every
        // locale button.
        vLocaleAuto.listener = { presenter.localeSelected(null) }

        // Any scroll drops focus from the domain field and hides the keyboard.
        ViewScroll.whenChanged(vScroll) {
            scrolled()
        }
    }

    private fun scrolled() {
        vDomainEdit.clearEditFocus()
        KeyboardUtils.hide(requireActivity(), vDomainEdit)
    }

    override fun updateUnreleased(checked: Boolean) {
        vUnreleasedSwitch.setChecked(checked)
    }

    override fun showLocales(locales: List<String>) {
        locales.forEach { locale ->
            val button = AuthProfileButton(
                context = requireContext()
            ).also {
                it.findViewById<TextView>(R.id.vLabel).text = locale
            }
            localesButtons[locale] = button

            button.listener = { presenter.localeSelected(locale) }

            vLocalesContainer.addView(button)
        }
    }

    /**
     * Every row is set on each call, so old marks are cleared; for example, selected "de" checks
     * only the de button and clears the auto row.
     */
    override fun updateLocale(selected: String?) {
        changeChecked(vLocaleAuto, selected == null)

        localesButtons.onEach { (current, button) ->
            changeChecked(button, current == selected)
        }
    }

    /**
     * Only the icon differs: a check drawable when checked, no drawable otherwise.
     */
    private fun changeChecked(button: AuthProfileButton, checked: Boolean) {
        if (checked) {
            button.findViewById<ImageView>(R.id.vIcon).setImageResource(R.drawable.ic_list_item_check)
        } else {
            button.findViewById<ImageView>(R.id.vIcon).setImageDrawable(null)
        }
    }

    /**
     * Each call adds new rows without removing old ones and replaces featureWidgets with a map of
     * only the new widgets; a duplicate feature keeps only its last widget in the map.
     */
    override fun showFeatures(features: List<Debug.FeatureInfo>) {
        val widgets = mutableMapOf<Feature, DebugFeatureWidget>()

        features.forEach { featureInfo ->
            val widget = DebugFeatureWidget(context = requireContext())
            vFeaturesContainer.addView(widget, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            widget.update(featureInfo.feature, featureInfo.title)
            // The widget only reports the request; the row repaints when the presenter answers
            // with updateFeatures.
            widget.listener = presenter::featureChanged
            widgets[featureInfo.feature] = widget
        }

        this.featureWidgets = widgets
    }

    override fun updateFeatures(states: List<Debug.FeatureStateInfo>) {
        // States for features with no widget are skipped by the safe call.
        states.forEach { state ->
            featureWidgets[state.feature]?.updateState(state.debugState, state.enabled)
        }
    }

    /**
     * The default domain appears as the hint, each edit goes to the presenter, and the clear
     * button shows only while the text is non-empty.
     */
    override fun showDomain(defaultDomain: String) {
        vDomainEdit.endButton = EditTextWidget.EndButton.Clear
        vDomainEdit.hint = defaultDomain
        vDomainEdit.isEndButtonVisible = false
        vDomainEdit.addOnChangeListener {
            presenter.domainChanged(it)
            vDomainEdit.isEndButtonVisible = it.isNotEmpty()
        }
    }

    override fun updateDomain(domain: String?) {
        // Null shows an empty field, so the hint with the default domain stays visible.
        vDomainEdit.setText(domain ?: "")
        vDomainEdit.isEndButtonVisible = domain.isNotNullOrEmpty()
    }
}
