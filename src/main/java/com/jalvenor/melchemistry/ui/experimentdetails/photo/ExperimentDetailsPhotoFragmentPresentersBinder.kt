/*
 * Tells Moxy which fragment field receives the presenter and how to create it, for the single
 * presenter field. bind stores the instance in the fragment's presenter property. providePresenter
 * hands creation to the fragment's own factory, which reads the experiment from the arguments.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.photo

import moxy.MvpPresenter
import moxy.presenter.PresenterField

open class `ExperimentDetailsPhotoFragment$$PresentersBinder` : moxy.PresenterBinder<ExperimentDetailsPhotoFragment>() {

  override fun getPresenterFields(): List<PresenterField<in ExperimentDetailsPhotoFragment>> {
    return listOf(PresenterBinder())
  }

  inner class PresenterBinder : PresenterField<ExperimentDetailsPhotoFragment>("presenter", null, ExperimentDetailsPhotoPresenter::class.java) {
    override fun bind(target: ExperimentDetailsPhotoFragment, presenter: MvpPresenter<*>) {
      target.presenter = presenter as ExperimentDetailsPhotoPresenter
    }

    override fun providePresenter(target: ExperimentDetailsPhotoFragment): MvpPresenter<*> {
      return target.providePresenter()
    }
  }
}
