/*
 * A unit of work for CommandInvoker: its type selects the dispatch path, the background flag
 * selects the handler, and canRun executes its Condition. The delay stays 0 because nothing here
 * changes it.
 */
package com.welvaren.cctv.invoker;

public class Command {
    private boolean background = false;
    private Condition condition = null;
    private CommandType type = CommandType.CAPTURE;
    private long delay = 0;

    public Command(CommandType type, boolean background, Condition condition) {
        this.type = type;
        this.background = background;
        this.condition = condition;
    }

    public boolean isBackground() {
        return background;
    }

    public long getDelay() {
        return delay;
    }

    public CommandType getType() {
        return type;
    }

    public boolean canRun() {
        // The condition given to the constructor must be non-null.
        return condition.check();
    }
}
