package com.welvaren.cctv.app.manager.session;

/**
 * Per-run session state kept by the application.
 */
public class SessionStore {
}
