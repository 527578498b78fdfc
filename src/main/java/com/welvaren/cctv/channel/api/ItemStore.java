/*
 * Raw-list store of StoredItem entries with membership checks. Only update reports whether it
 * succeeded.
 */
package com.welvaren.cctv.channel.api;

import com.welvaren.cctv.entity.StoredItem;

import java.util.ArrayList;

/**
 * The devices found on the LAN, by serial number.
 */
public interface ItemStore {
    ArrayList getAll();

    void add(StoredItem item);

    void clear();

    boolean update(StoredItem item);

    void remove(StoredItem item);

    boolean contains(StoredItem item);
}
