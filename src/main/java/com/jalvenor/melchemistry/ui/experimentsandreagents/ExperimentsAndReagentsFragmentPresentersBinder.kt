/*
 * Lets Moxy build ExperimentsAndReagentsPresenter through the fragment's providePresenter and then
 * assign it to the fragment's presenter field. getPresenterFields returns a single binder, and
 * that binder does both the creation and the assignment.
 */
package com.jalvenor.melchemistry.ui.experimentsandreagents

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Generated code
@SuppressWarnings("unchecked")
class `ExperimentsAndReagentsFragment$$PresentersBinder` : moxy.PresenterBinder<ExperimentsAndReagentsFragment>() {
  @SuppressWarnings("unchecked")
  override fun getPresenterFields(): MutableList<PresenterField<in ExperimentsAndReagentsFragment>> {
    return arrayListOf(
        PresenterBinder()
    ) as MutableList<PresenterField<in ExperimentsAndReagentsFragment>>
  }

  @SuppressWarnings("unchecked")
  inner class PresenterBinder : PresenterField<ExperimentsAndReagentsFragment>("presenter", null, ExperimentsAndReagentsPresenter::class.java) {
    override fun bind(target: ExperimentsAndReagentsFragment, presenter: MvpPresenter<*>) {
      with(target) {
        // The cast holds because Moxy passes back the presenter that providePresenter made.
        this.presenter = presenter as ExperimentsAndReagentsPresenter
      }
    }

    override fun providePresenter(target: ExperimentsAndReagentsFragment): MvpPresenter<*> = target.providePresenter()
  }
}
