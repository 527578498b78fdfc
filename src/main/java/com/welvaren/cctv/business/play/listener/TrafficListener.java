/*
 * Adding up successive getTraffic results gives the total bytes read.
 */
package com.welvaren.cctv.business.play.listener;

/**
 * Something that plays a stream: its bytes read since the previous call.
 */
public interface TrafficListener {
    long getTraffic();
}
