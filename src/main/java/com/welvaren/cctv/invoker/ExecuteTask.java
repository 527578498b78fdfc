/*
 * Runs one capture command, then marks its side idle again in the invoker: captureIdle for
 * background-flagged commands, controlIdle otherwise. This lets the next capture batch start.
 */
package com.welvaren.cctv.invoker;

class ExecuteTask implements Runnable {
    private Command command = null;
    private boolean background = false;
    final CommandInvoker invoker;

    ExecuteTask(CommandInvoker invoker, Command cmd, boolean background) {
        this.invoker = invoker;
        command = cmd;
        this.background = background;
    }

    public void run() {
        command.canRun();
        if (background) {
            invoker.captureIdle = true;
        } else {
            invoker.controlIdle = true;
        }
    }
}
