/*
 * Presents one substance, or none, on the reagent details page. The substance sits in a mutable
 * field: showSubstance and showNothing replace it and call show, which redraws the title, the
 * molecule area and the VR button. The getters and has-checks read the field live. Button handlers
 * open the safety link, the wiki or the built hazard HTML through the router, and do nothing when
 * the field is null.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.reagentdetails.molecule.MoleculeMode
import moxy.InjectViewState

@InjectViewState
class ReagentDetailsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val vrApp: VrAppManager,
    options: Options,
    private var substance: Substance?
) : ReagentDetails.Presenter(resources, analytics, options) {

    val chemicalCompound: String? get() = substance?.title
    val formula: String? get() = substance?.molecularFormula
    /**
     * Unlike the other getters this one is never null; what a null list turns into is up to
     * SubstanceFormatter.
     */
    val commonName: String get() = SubstanceFormatter.formatOtherNames(substance?.otherNames)
    val description: String? get() = substance?.description

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        show()
    }

    /**
     * Falls back to the base title when no substance is set.
     */
    override fun getTitle(): String = substance?.title ?: super.getTitle()

    override fun onVisibleToUser() {
        analytics.sendScreen("ReagentDetails")
    }

    override fun onHiddenFromUser() {
    }

    override fun showNothing() {
        substance = null
        show()
    }

    override fun showSubstance(substance: Substance) {
        this.substance = substance
        show()
    }

    private fun show() {
        val substance = substance
        view.updateTitle(getTitle())
        view.updateUi()

        // If any video is present, the widget shows unless the stub option is set, in which case
        // the stub shows instead. With no video, both are hidden. Example: only a space-filling
        // video and useMoleculeStub false gives showMolecule and hideMoleculeStub.
        val hasMolecule = substance != null &&
            (substance.structure3dBallAndStickVideo != null || substance.structure3dSpaceFillingVideo != null)
        if (hasMolecule && !options.useMoleculeStub) view.showMolecule(substance!!) else view.hideMolecule()
        if (hasMolecule && options.useMoleculeStub) view.showMoleculeStub() else view.hideMoleculeStub()

        view.updateVrButton(
            if (substance?.isHasVr == true) ReagentDetails.VrButtonState.Visible(VrType.Vr)
            else ReagentDetails.VrButtonState.Hidden
        )
    }

    /**
     * A null or blank link counts as absent.
     */
    fun hasSafety() = !substance?.msdsLinks.isNullOrBlank()

    fun hasWiki() = !substance?.wikiUrl.isNullOrBlank()

    /**
     * True when either statement list has entries; false when there is no substance.
     */
    fun hasHazardInformation() = substance?.let {
        it.hazardStatements.isNotEmpty() || it.precautionaryStatements.isNotEmpty()
    } ?: false

    fun safetyButtonClicked() {
        substance?.msdsLinks?.let { router.openUrl(it, external = false) }
    }

    fun wikiButtonClicked() {
        substance?.wikiUrl?.let { router.openUrl(it, external = false) }
    }

    fun hazardInformationButtonClicked() {
        val substance = substance ?: return
        router.openHtml(
            substance.title,
            SubstanceFormatter.buildHazardInformationHtml(
                resources, substance.hazardStatements, substance.precautionaryStatements
            )
        )
    }

    /**
     * The widget switches the video itself, so nothing else depends on the mode.
     */
    fun moleculeModeChanged(mode: MoleculeMode) {
    }
}
