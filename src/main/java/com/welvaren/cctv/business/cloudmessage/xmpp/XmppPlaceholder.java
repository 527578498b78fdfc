/*
 * Empty package-private class with no fields or methods.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

class XmppPlaceholder {}
