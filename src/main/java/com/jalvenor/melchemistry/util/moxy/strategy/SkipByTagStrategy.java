/*
 * Moxy view-state strategy. An incoming command removes the first stored command with the same tag
 * and is not stored itself, so neither is replayed to views attached later.
 */
package com.jalvenor.melchemistry.util.moxy.strategy;

import java.util.Iterator;
import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

public class SkipByTagStrategy implements StateStrategy {

    @Override
    public <T extends MvpView> void beforeApply(List<ViewCommand<T>> currentState,
                                                ViewCommand<T> incomingCommand) {
        Iterator<ViewCommand<T>> iterator = currentState.iterator();
        while (iterator.hasNext()) {
            ViewCommand<T> entry = iterator.next();
            // Compared by tag with equals. After one removal the loop stops, so any further
            // commands with this tag stay in the state.
            if (entry.getTag().equals(incomingCommand.getTag())) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public <T extends MvpView> void afterApply(List<ViewCommand<T>> currentState,
                                               ViewCommand<T> incomingCommand) {

    }
}
