/*
 * Lets fragments tell the host that their exit work is done.
 */
package com.welvaren.cctv.ui.control.main;

/**
 * The fragments' way back to the host: asks it to finish (log out) once a fragment's exit work is
 * done.
 */
public interface FragmentController {
    void onExitFinished();
}
