/*
 * Shows one substance's details: text labels, action buttons, a VR button and a molecule view. Two
 * Moxy presenters drive it, tagged "main" and "vr", and both read the same substance from the
 * fragment arguments. The view forwards clicks and start/stop events to the presenters, which push
 * state back through updateUi, showMolecule/hideMolecule and updateVrButton. The molecule widget
 * is built on the first showMolecule call and dropped with the view, and its saved state is
 * applied when a new widget is built.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.reagentdetails.molecule.MoleculeMode
import com.jalvenor.melchemistry.ui.reagentdetails.molecule.MoleculeWidget
import com.jalvenor.melchemistry.ui.reagentdetails.molecule.video.MoleculeVideoWidget
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.ui.vr.VrRouter
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.compat.ButtonCompat
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.text.Formulas

import kotlinx.android.synthetic.main.fr_reagent_details.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Open so that subclasses can override providePresenterOptions and change how the main presenter
 * is configured.
 */
open class ReagentDetailsFragment : BaseFragment(), ReagentDetails.View, ReagentDetails.RouterProvider,
        ReagentDetails.VrView, Vr.RouterProvider {

    @InjectPresenter(tag = "main")
    internal lateinit var presenter: ReagentDetailsPresenter

    @InjectPresenter(tag = "vr")
    internal lateinit var vrPresenter: ReagentDetailsVrPresenter

    internal var vMoleculeWidget: MoleculeWidget? = null
    /**
     * Taken from the saved bundle in onViewCreated and applied by showMolecule when it builds a
     * widget for the new view.
     */
    private var savedMoleculeWidgetState: Parcelable? = null

    @ProvidePresenter(tag = "main")
    internal fun providePresenter(): ReagentDetailsPresenter {
        val options = providePresenterOptions()
        // The substance may be null and is passed to the presenter unchanged.
        val substance: Substance? = BundleUtils.getExtra("com.jalvenor.SUBSTANCE", arguments)
        return createPresenter(
                ::ReagentDetailsPresenter,
                core.vrApp,
                options,
                substance
        )
    }

    /**
     * Default options; subclasses override this to configure the main presenter differently.
     */
    protected open fun providePresenterOptions() = ReagentDetails.Presenter.Options()

    override fun provideRouter(): ReagentDetails.Router {
        // The router acts through this fragment and the main presenter.
        return ReagentDetailsRouter(this, presenter, app.externalRouting)
    }

    override fun provideLayout() = R.layout.fr_reagent_details

    @ProvidePresenter(tag = "vr")
    internal fun provideVrPresenter(): ReagentDetailsVrPresenter {
        // Uses the same extra key as providePresenter, so both presenters work on the same
        // substance.
        val substance: Substance? = BundleUtils.getExtra("com.jalvenor.SUBSTANCE", arguments)
        return createPresenter(
                ::ReagentDetailsVrPresenter,
                core.vrApp,
                core.china,
                core.auth,
                substance
        )
    }

    override fun provideVrRouter(): VrRouter {
        return VrRouter(this, vrPresenter, app.externalRouting, core.vrApp)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button only forwards its click: the VR button goes to the vr presenter, the rest go
        // to the main one.
        vVrButton.setOnClickListener { vrPresenter.vrClicked() }
        vSafetyButton.setOnClickListener { presenter.safetyButtonClicked() }
        vWikiButton.setOnClickListener { presenter.wikiButtonClicked() }
        vHazardInformationButton.setOnClickListener { presenter.hazardInformationButtonClicked() }

        // Fills the freshly inflated views from the main presenter's current values.
        updateUi()

        // Kept until showMolecule creates a widget; if no state was saved this stays null and
        // nothing is restored.
        savedMoleculeWidgetState = savedInstanceState?.getParcelable(STATE_MOLECULE_WIDGET)
    }

    override fun onStart() {
        super.onStart()

        // Start and stop tell the presenter when the screen is shown to or hidden from the user.
        presenter.onVisibleToUser()
    }

    override fun onStop() {
        super.onStop()

        presenter.onHiddenFromUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The widget belongs to the destroyed view, so the next view builds its own.
        vMoleculeWidget = null
    }

    override fun updateUi() {
        updateLabels()
        updateButtons()
    }

    private fun updateLabels() {
        val chemicalCompound = presenter.chemicalCompound
        val formula = presenter.formula
        val commonName = presenter.commonName
        val description = presenter.description

        // A label is hidden when its value is null or blank, but its text is still assigned either
        // way.
        val hasChemicalCompound = chemicalCompound.isNotNullOrBlank()
        val hasFormula = formula.isNotNullOrBlank()
        val hasCommonName = commonName.isNotNullOrBlank()
        val hasDescription = description.isNotNullOrBlank()

        vChemicalCompoundLabel.text = chemicalCompound
        vChemicalCompoundLabel.isVisible = hasChemicalCompound

        // The formula and description go through Formulas.parse before display, while the compound
        // and common name are shown as plain text.
        vFormulaLabel.text = Formulas.parse(formula)
        vFormulaLabel.isVisible = hasFormula

        vOtherNamesLabel.text = commonName
        vOtherNamesLabel.isVisible = hasCommonName

        vDescriptionLabel.text = Formulas.parse(description)
        vDescriptionLabel.isVisible = hasDescription
    }

    private fun updateButtons() {
        val hasSafety = presenter.hasSafety()
        val hasWiki = presenter.hasWiki()
        val hasHazardInformation = presenter.hasHazardInformation()

        vSafetyButton.isVisible = hasSafety
        vWikiButton.isVisible = hasWiki
        vHazardInformationButton.isVisible = hasHazardInformation

        // The delimiter appears when at least one button is visible. For example, safety alone
        // shows it, and no buttons hides it.
        val hasAnyButton = hasSafety || hasWiki || hasHazardInformation

        vDelimiter1.isVisible = hasAnyButton
    }

    override fun showMolecule(substance: Substance) {
        // An existing widget is reused, so only the first call after view creation builds one and
        // registers the mode listener.
        var moleculeWidget = vMoleculeWidget

        if (moleculeWidget == null) {
            moleculeWidget = MoleculeVideoWidget(requireContext())
            moleculeWidget.addListener(object : MoleculeVideoWidget.Listener {
                override fun onModeChanged(mode: MoleculeMode) {
                    presenter.moleculeModeChanged(mode)
                }
            })

            vMoleculeWidget = moleculeWidget

            // The widget fills the whole container.
            vMoleculeWidgetContainer.addView(moleculeWidget, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Saved state is restored before the substance is loaded.
            savedMoleculeWidgetState?.let(moleculeWidget::onRestoreInstanceState)
        }

        moleculeWidget.load(substance)

        vMoleculeWidgetContainer.isVisible = true
    }

    override fun hideMolecule() {
        // The widget is kept but emptied by loading null; the safe call covers the case where no
        // widget has been built yet.
        vMoleculeWidget?.load(null)

        vMoleculeWidgetContainer.isVisible = false
    }

    override fun showMoleculeStub() {
        // The safe call means a null vMoleculeStub leaves nothing to change.
        vMoleculeStub?.isVisible = true
    }

    override fun hideMoleculeStub() {
        vMoleculeStub?.isVisible = false
    }

    override fun updateTitle(title: String) {
        // The title is not shown on this screen
    }

    override fun updateVrButton(state: ReagentDetails.VrButtonState) {
        // Hidden is matched by equality and Visible by type; any other state leaves the button as
        // it is.
        if (state == ReagentDetails.VrButtonState.Hidden) {
            vVrButton.isVisible = false
        } else if (state is ReagentDetails.VrButtonState.Visible) {
            vVrButton.isVisible = true

            // The icon, the 8dp padding (converted to pixels) and the text are set each time the
            // button is shown.
            ButtonCompat.setCompoundDrawableLeft(vVrButton, R.drawable.ic_details_vr_white)
            vVrButton.compoundDrawablePadding = Dp.toPx(8)
            vVrButton.setText(R.string.reagent_details_learn_molecule_reagent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stores null when no widget exists, so no state is restored later.
        outState.putParcelable(STATE_MOLECULE_WIDGET, vMoleculeWidget?.onSaveInstanceState())
    }

    companion object {

        private const val STATE_MOLECULE_WIDGET = "moleculeWidgetState"
    }
}
