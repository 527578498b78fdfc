/*
 * Runs a cloud-message command on the main thread once its delay has passed since the invoker's
 * latest post. If a newer post reset lastPostTime too recently, this run is skipped.
 */
package com.welvaren.cctv.invoker;

class DelayedExecuteTask implements Runnable {
    private Command command = null;
    final CommandInvoker invoker;

    DelayedExecuteTask(CommandInvoker invoker, Command cmd) {
        this.invoker = invoker;
        command = cmd;
    }

    public void run() {
        long elapsed = System.currentTimeMillis() - invoker.lastPostTime;
        if (elapsed >= command.getDelay()) {
            command.canRun();
        }
    }
}
