/*
 * Records each login command and forwards it to every attached view, so views that attach later
 * still receive the latest command.
 */
package com.jalvenor.melchemistry.ui.my.login

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy

class `MyLogin$View$$State` : MvpViewState<MyLogin.View>(), MyLogin.View {

    override fun showLoginByEmail() {
        val currentState = ShowLoginByEmailCommand()
        // beforeApply runs before the no-view check, so a command sent with no view attached is
        // still queued and replayed on attach. The shared login tag drops any earlier login
        // command.
        viewCommands.beforeApply(currentState)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoginByEmail()
        }

        viewCommands.afterApply(currentState)
    }

    override fun showLoginByCode() {
        val currentState = ShowLoginByCodeCommand()
        viewCommands.beforeApply(currentState)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoginByCode()
        }

        viewCommands.afterApply(currentState)
    }

    inner class ShowLoginByEmailCommand
            : ViewCommand<MyLogin.View>("login", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: MyLogin.View) {
            view.showLoginByEmail()
        }
    }

    inner class ShowLoginByCodeCommand
            : ViewCommand<MyLogin.View>("login", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: MyLogin.View) {
            view.showLoginByCode()
        }
    }
}
