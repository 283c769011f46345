/*
 * Links ExperimentViewHolder's presenter field to Moxy. getPresenterFields reports one field,
 * whose PresenterBinder creates an ExperimentPresenter through the holder's providePresenter and
 * assigns it back with bind.
 */
package com.jalvenor.melchemistry.ui.experiments.adapter.holder

import moxy.MvpPresenter

class `ExperimentViewHolder$$PresentersBinder` :
    moxy.PresenterBinder<ExperimentViewHolder>() {
  override fun getPresenterFields(): List<moxy.presenter.PresenterField<in ExperimentViewHolder>> {
    val presenters = ArrayList<moxy.presenter.PresenterField<ExperimentViewHolder>>(1)
    presenters.add(PresenterBinder())
    return presenters
  }

  inner class PresenterBinder : moxy.presenter.PresenterField<ExperimentViewHolder>("presenter",
      null,
      ExperimentPresenter::class.java) {
    override fun bind(holder: ExperimentViewHolder, presenter: MvpPresenter<*>) {
      // The cast throws ClassCastException if Moxy hands over any other presenter type.
      holder.presenter = presenter as ExperimentPresenter
    }

    override fun providePresenter(holder: ExperimentViewHolder): MvpPresenter<*> = holder.providePresenter()
  }
}
