/*
 * Moxy view-state strategy. Before a command is applied, the first stored command with the same
 * tag is removed and the new command is added at the end. afterApply keeps it, so a view attached
 * later gets the latest command for each tag replayed in the order they arrived.
 */
package com.jalvenor.melchemistry.util.moxy.strategy;

import java.util.Iterator;
import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

public class AddToEndSingleByTagStrategy implements StateStrategy {

    @Override
    public <T extends MvpView> void beforeApply(List<ViewCommand<T>> currentState,
                                                ViewCommand<T> incomingCommand) {
        Iterator<ViewCommand<T>> iterator = currentState.iterator();
        while (iterator.hasNext()) {
            ViewCommand<T> entry = iterator.next();
            // Tags are compared with equals, so a stored command with a null tag throws here.
            if (entry.getTag().equals(incomingCommand.getTag())) {
                iterator.remove();
                // Only the first match is removed. That keeps one entry per tag as long as every
                // command with that tag goes through this strategy.
                break;
            }
        }
        currentState.add(incomingCommand);
    }

    @Override
    public <T extends MvpView> void afterApply(List<ViewCommand<T>> currentState,
                                               ViewCommand<T> incomingCommand) {
    }
}
