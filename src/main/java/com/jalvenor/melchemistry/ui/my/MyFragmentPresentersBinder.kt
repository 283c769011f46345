/*
 * Tells Moxy about the one presenter field of MyFragment, named "presenter", with a null tag and
 * type MyPresenter. Moxy creates the instance through the fragment's providePresenter and hands it
 * to bind, which writes it into the fragment's field.
 */
package com.jalvenor.melchemistry.ui.my

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import java.util.ArrayList

// Generated

class `MyFragment$$PresentersBinder` : moxy.PresenterBinder<MyFragment>() {

    override fun getPresenterFields(): List<PresenterField<in MyFragment>> {
        val presenters = ArrayList<PresenterField<in MyFragment>>(1)

        presenters.add(PresenterBinder()
        )

        return presenters
    }


    inner class PresenterBinder : PresenterField<MyFragment>(
        "presenter",
        null,
        MyPresenter::class.java
    ) {
        override fun bind(view: MyFragment, presenter: MvpPresenter<*>) {
            // The cast assumes Moxy hands back the MyPresenter made by providePresenter. Any other
            // type would throw ClassCastException.
            view.presenter = presenter as MyPresenter
        }

        override fun providePresenter(view: MyFragment): MvpPresenter<*> {
            return view.providePresenter()
        }
    }

}
