/*
 * Connects the three tagged presenter fields of ExtensionsFragment to Moxy. It lists one binder
 * per tag, and each binder creates its presenter through the fragment's matching provider method.
 * Each binder then writes the resulting presenter back into the fragment's field. The tags and
 * classes here must agree with the fragment's annotations for each field to get the presenter
 * meant for it.
 */
package com.jalvenor.melchemistry.ui.extensions

import com.jalvenor.melchemistry.ui.extensions.kids.ExtensionsKidsPresenter
import com.jalvenor.melchemistry.ui.extensions.vr.ExtensionsVrPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ExtensionsFragment$$PresentersBinder` : moxy.PresenterBinder<ExtensionsFragment>() {

  override fun getPresenterFields(): MutableList<PresenterField<in ExtensionsFragment>> {
    // One binder per tag: main, vr and kids.
    return mutableListOf(PresenterBinder(), VrPresenterBinder(), KidsPresenterBinder())
  }

  /**
   * The arguments are the tag, a null presenter id and the presenter class expected under that
   * tag.
   */
  inner class PresenterBinder : PresenterField<ExtensionsFragment>
  (
    "main", null, ExtensionsPresenter::class.java
  ) {
    override fun bind(target: ExtensionsFragment, presenter: MvpPresenter<*>?) {
      // The cast throws if Moxy hands over null or a presenter of another class.
      target.presenter = presenter as ExtensionsPresenter
    }

    /**
     * Creation is delegated to the fragment's provider for this tag, so the dependencies it passes
     * decide how the presenter is built.
     */
    override fun providePresenter(delegateTarget: ExtensionsFragment): MvpPresenter<*> = delegateTarget.providePresenter()
  }

  inner class VrPresenterBinder : PresenterField<ExtensionsFragment>
  (
    "vr", null, ExtensionsVrPresenter::class.java
  ) {
    override fun bind(target: ExtensionsFragment, presenter: MvpPresenter<*>?) {
      target.vrPresenter = presenter as ExtensionsVrPresenter
    }

    override fun providePresenter(delegateTarget: ExtensionsFragment): MvpPresenter<*> = delegateTarget.provideVrPresenter()
  }

  inner class KidsPresenterBinder : PresenterField<ExtensionsFragment>
  (
    "kids", null, ExtensionsKidsPresenter::class.java
  ) {
    override fun bind(target: ExtensionsFragment, presenter: MvpPresenter<*>?) {
      target.kidsPresenter = presenter as ExtensionsKidsPresenter
    }

    override fun providePresenter(delegateTarget: ExtensionsFragment): MvpPresenter<*> = delegateTarget.provideKidsPresenter()
  }

}
