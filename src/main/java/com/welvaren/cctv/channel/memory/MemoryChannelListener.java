/*
 * Connects the channel event dispatcher to MemoryChannelManager, passing each qualifying event to
 * the manager it was created with.
 */
package com.welvaren.cctv.channel.memory;

import com.welvaren.cctv.channel.api.ChannelListener;
import com.welvaren.cctv.entity.channel.ChannelEntity;

/**
 * 接收通道实体事件，事件中的实体不处于激活状态时，
 * 从内存缓存中移除匹配的通道
 */
class MemoryChannelListener implements ChannelListener {

    /**
     * Set once in the constructor; removeMatching is called on it.
     */
    final MemoryChannelManager owner;

    MemoryChannelListener(MemoryChannelManager mg) {
        owner = mg;
    }

    /**
     * @see ChannelListener#onEntityEvent(ChannelEntity)
     */
    @Override
    public void onEntityEvent(ChannelEntity event) {
        // Null events and active entities are ignored, so only deactivations reach removeMatching.
        if (event != null && !event.isActive()) {
            owner.removeMatching(event);
        }
    }
}
