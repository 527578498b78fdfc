/*
 * Runs one PTZ command on the background thread. Then, under the pending-list lock, it drops every
 * command queued meanwhile except the newest and posts a new task for that one. With one entry or
 * none the list is just cleared and draining stops.
 */
package com.welvaren.cctv.invoker;

class QueueDrainTask implements Runnable {
    private Command command = null;
    final CommandInvoker invoker;

    QueueDrainTask(CommandInvoker invoker, Command cmd) {
        this.invoker = invoker;
        command = cmd;
    }

    public void run() {
        command.canRun();

        synchronized (invoker.pendingCommands) {
            if (invoker.pendingCommands.size() <= 1) {
                invoker.pendingCommands.clear();
            } else {
                // For example, with [A, B, C] after A has run, C is reposted and B is discarded.
                Command cmd = (Command) invoker.pendingCommands.get(invoker.pendingCommands.size() - 1);
                invoker.pendingCommands.clear();
                invoker.backgroundHandler.post(new QueueDrainTask(invoker, cmd));
            }
        }
    }
}
