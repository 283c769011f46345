/*
 * Shows the subproduct variants passed in the fragment arguments as a vertical list of tappable
 * rows, optionally ending with a sign-in row. Moxy builds the presenter through providePresenter
 * from the "types" and "addSignIn" arguments. The presenter sorts and formats the items, then
 * hands them back through showItems, which rebuilds the rows. A tap on a row goes to
 * presenter.itemSelected, and the presenter then finishes through the router that provideRouter
 * creates.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.selectvariant

import android.content.res.ColorStateList
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import kotlinx.android.synthetic.main.fr_experiment_details_select_variant.*
import kotlinx.android.synthetic.main.li_experiment_detais_select_variant.view.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ExperimentDetailSelectVariantFragment : BaseFragment(),
    ExperimentDetailSelectVariant.View,
    ExperimentDetailSelectVariant.RouterProvider {

    @InjectPresenter
    lateinit var presenter: ExperimentDetailSelectVariantPresenter

    @ProvidePresenter
    fun providePresenter(): ExperimentDetailSelectVariantPresenter {
        // With no arguments or no "types" entry, this falls back to an empty array, so the
        // presenter gets an empty list and shows no variants.
        val vararg =
            arguments?.getParcelableArray("types")
                ?: emptyArray<Parcelable>()
        // Each element is cast to Experiment.Subproduct, so an element of any other Parcelable
        // type throws ClassCastException here.
        val types = vararg.map { it as Experiment.Subproduct }
        // This is false both when arguments are null and when the key is absent.
        val addSignIn: Boolean =
            arguments?.getBoolean("addSignIn", false)
                ?: false
        return ExperimentDetailSelectVariantPresenter(resources, core.analytics, types, addSignIn)
    }

    override fun provideRouter(): ExperimentDetailSelectVariant.Router {
        return ExperimentDetailSelectVariantRouter(this)
    }

    override fun provideLayout(): Int {
        return R.layout.fr_experiment_details_select_variant
    }

    override fun showItems(items: List<ExperimentDetailSelectVariant.Item>) {
        // Clearing the container first means a second call replaces the rows instead of appending
        // a duplicate set.
        vItemsContainer.removeAllViews()
        items.forEachIndexed { idx, item ->
            val isLast: Boolean = idx == items.size - 1
            // The container is passed only so the layout's params can resolve; attachToRoot is
            // false because the row is added explicitly below with its own params.
            val v: View = LayoutInflater.from(context).inflate(
                    R.layout.li_experiment_detais_select_variant,
                    vItemsContainer,
                    false
            )
            when (item) {
                is ExperimentDetailSelectVariant.Item.Variant -> {
                    with(v.vIcon) {
                        if (item.iconId != null) {
                            setImageResource(item.iconId)
                            visibility = View.VISIBLE
                        } else {
                            // keeps the icon's space so titles stay aligned
                            visibility = View.INVISIBLE
                        }
                        // Variant icons get the grey tint in both branches, including the
                        // invisible one.
                        imageTintList = ColorStateList.valueOf(
                                ResourcesCompat.getColor(
                                        this@ExperimentDetailSelectVariantFragment.resources,
                                        R.color.grey_1,
                                        null
                                )
                        )
                    }

                    v.vTitleLabel.text = item.title
                }

                is ExperimentDetailSelectVariant.Item.SignIn -> {
                    with(v.vIcon) {
                        setImageResource(R.drawable.ic_variant_sign_in)
                        imageTintList = ColorStateList.valueOf(
                                ResourcesCompat.getColor(
                                        this@ExperimentDetailSelectVariantFragment.resources,
                                        R.color.accent,
                                        null
                                )
                        )
                    }

                    v.vTitleLabel.text = getString(R.string.experiment_select_variant_sign_in)
                }
            }

            v.vDelimiter.visibility = if (isLast) View.GONE else View.VISIBLE

            // Every row gets the children-alpha press feedback, whatever its item type.
            v.vItem.behavior = ClickableBehaviors.childrenAlpha()

            // Each listener captures the item of its own row, so the presenter receives the exact
            // Variant or SignIn that was tapped.
            v.vItem.setOnClickListener {
                presenter.itemSelected(item)
            }

            vItemsContainer.addView(
                    v,
                    LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            )
        }
    }
}
