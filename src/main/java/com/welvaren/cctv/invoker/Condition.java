/*
 * The action a Command carries out through canRun; check performs it and returns a boolean.
 */
package com.welvaren.cctv.invoker;

/**
 * 执行条件判断
 */

public abstract class Condition {
    public abstract boolean check();
}
