/*
 * Routes batches of commands by the type of their first element. Capture commands are posted to
 * the main or background handler according to each command's flag, with an idle flag per side. PTZ
 * commands go through a list drained on a background HandlerThread, and cloud-message updates are
 * posted to the main thread after the command's delay. The pending list, idle flags and
 * lastPostTime are shared with the task classes, which reset them once a command has run. The
 * single instance starts its thread on first getInstance, which must come after the application's
 * onCreate because the main Handler uses the application's main looper.
 */
package com.welvaren.cctv.invoker;

import android.os.Handler;
import android.os.HandlerThread;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 工作线程处理各种任务，包括抓拍、云台命令等
 */

public class CommandInvoker {
    private static CommandInvoker instance = null;
    Handler backgroundHandler = null;
    /**
     * 锁变量
     */
    final ArrayList pendingCommands = new ArrayList();
    /**
     * ExecuteTask sets captureIdle back for background-flagged commands and controlIdle for the
     * others; both must be true for a new capture batch to start.
     */
    boolean captureIdle = true;
    boolean controlIdle = true;
    /**
     * Time of the latest cloud-message post. DelayedExecuteTask compares against it, so an earlier
     * task whose delay has not elapsed since a newer post is skipped.
     */
    long lastPostTime = 0;

    private CommandInvoker() {
        mainHandler = new Handler(CustomApplication.getInstance().getMainLooper());

        backgroundThread = new HandlerThread("background_loop_thread");
        // The thread must be started before getLooper, which returns null for a thread that has
        // not been started.
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    public static CommandInvoker getInstance() {
        if (null == instance) {
            instance = new CommandInvoker();
        }
        return instance;
    }

    private Handler mainHandler = null;
    private HandlerThread backgroundThread = null;

    private void postToBackground(Command cmd) {
        synchronized (pendingCommands) {
            if (cmd.isBackground()) {
                Logger.log("Invoker", "Invoker 云台控制操作命令应该在后台线程执行");
                return;
            }

            // A command joining a non-empty list is only added; the running drain task will later
            // post the newest entry. Only a command entering an empty list posts a task.
            if (!pendingCommands.isEmpty()) {
                pendingCommands.add(cmd);
            } else {
                pendingCommands.add(cmd);
                backgroundHandler.post(new QueueDrainTask(this, cmd));
            }
        }
    }

    private void postToMainDelayed(Command cmd) {
        if (!cmd.isBackground()) {
            Logger.log("Invoker", "Invoker 更新消息操作应该在UI线程执行");
        }
        lastPostTime = System.currentTimeMillis();
        mainHandler.postDelayed(new DelayedExecuteTask(this, cmd), cmd.getDelay());
    }

    private void runCaptureBatch(ArrayList commands) {
        // A new batch is dropped entirely, not queued, while either flag is still false from an
        // earlier batch.
        boolean preEnd = captureIdle && controlIdle;
        if (!preEnd) {
            Logger.log("Invoker", "Invoker preEnd: " + preEnd + " 执行太频繁了");
            return;
        }

        Iterator it = commands.iterator();
        while (it.hasNext()) {
            Command cmd = (Command) it.next();
            // Each side's flag is set back by its own ExecuteTask, so only that side is taken.
            if (cmd.isBackground()) {
                captureIdle = false;
                mainHandler.post(new ExecuteTask(this, cmd, cmd.isBackground()));
            } else {
                controlIdle = false;
                backgroundHandler.post(new ExecuteTask(this, cmd, cmd.isBackground()));
            }
        }
    }

    public void dispatch(ArrayList commands) {
        // Only the first command's type is examined. Capture batches use every command, while PTZ
        // and cloud-message batches use only the first one.
        if (commands == null || commands.isEmpty()) {
            return;
        }

        if (CommandType.CAPTURE == ((Command) commands.get(0)).getType()) {
            runCaptureBatch(commands);
        } else if (CommandType.PTZ == ((Command) commands.get(0)).getType()) {
            postToBackground((Command) commands.get(0));
        } else if (CommandType.CHANNEL_ENABLE_CHANGE == ((Command) commands.get(0)).getType()) {

        } else if (CommandType.UPDATE_CLOUD_MSG == ((Command) commands.get(0)).getType()) {
            postToMainDelayed((Command) commands.get(0));
        }
    }
}
