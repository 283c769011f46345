/*
 * Moxy view-state strategy. beforeApply swaps the first stored command with the same tag for the
 * incoming one, and afterApply removes the incoming command once it has been applied. A tagged
 * command therefore reaches the attached views once and is not replayed later, and it also cancels
 * an older pending command with its tag.
 */
package com.jalvenor.melchemistry.util.moxy.strategy;

import java.util.Iterator;
import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

public class OneExecutionByTagStrategy implements StateStrategy {

    @Override
    public <T extends MvpView> void beforeApply(List<ViewCommand<T>> currentState,
                                                ViewCommand<T> incomingCommand) {
        Iterator<ViewCommand<T>> iterator = currentState.iterator();
        while (iterator.hasNext()) {
            ViewCommand<T> entry = iterator.next();
            // Matching is by tag with equals, and only the first match is dropped.
            if (entry.getTag().equals(incomingCommand.getTag())) {
                iterator.remove();
                break;
            }
        }
        currentState.add(incomingCommand);
    }

    @Override
    public <T extends MvpView> void afterApply(List<ViewCommand<T>> currentState,
                                               ViewCommand<T> incomingCommand) {
        // List.remove(Object) drops the first element equal to the incoming command, taking it out
        // of the replay state.
        currentState.remove(incomingCommand);
    }
}
