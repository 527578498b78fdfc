package com.welvaren.cctv.channel;

import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.database.DatabaseManager;
import com.welvaren.cctv.database.entity.DeviceChannel;
import com.welvaren.cctv.entity.ManagedChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps an in-memory list of ManagedChannel objects that mirrors the channels in the database.
 * getInstance returns one shared instance, but the constructor is public, so other instances can
 * exist.
 */
public class ChannelManager {
	private static ChannelManager instance;
	
	private final ArrayList channels;
	private Boolean loaded;
	private final Object lock = new Object();
		
	public ChannelManager() {
		channels = new ArrayList();
		loaded = false;
	}
	
	/**
	 * Synchronized so that two threads calling this first at the same moment still create only one
	 * instance.
	 */
	public synchronized static ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}
	
	/**
	 * Returns -1 for an empty name, an empty list or no match. Otherwise it returns the id of the
	 * first channel whose name matches exactly. A null name throws NullPointerException.
	 */
	public int findChannelId(String name) {
	  if (name.equals(""))
	    return -1;
	    
	  if (channels == null || channels.isEmpty())
	    return -1;
	    
	  for (final Iterator i = channels.iterator();i.hasNext();) {	
	    final ManagedChannel channel = (ManagedChannel) i.next();
	    if (name.equals(channel.getName()))
	      return (int) channel.getId();
	  }
	  
	  return -1;
	}
	
	/**
	 * Ids of zero or below are rejected without reporting an error. The row is deleted from the
	 * database; an id it does not hold is reported as 5002. The method returns true whenever the
	 * row was deleted, even if the channel is not in the in-memory list.
	 */
	public Boolean removeChannel(int channelId) {
	  if (channelId <= 0)
	    return false;
	    
	  if (!DatabaseManager.getInstance().removeDeviceChannels(channelId)) {
	    ErrorReporter.getInstance().reportError(5002);
	    return false;
	  }
	  
	  final ManagedChannel channel = findChannelById(channelId);
	  if (channel != null)
	    channels.remove(channel);
	  
	  return true;
	}
			
	/**
	 * The channel is written to the database first and joins the list only if the insert returns a
	 * non-negative id. This keeps unsaved channels out of the list. The same lock is used by
	 * updateChannel.
	 */
	public Boolean addChannel(ManagedChannel channel) {
		synchronized (lock) {
			if (!isValidChannel(channel))
				return false;
			
			final long id = DatabaseManager.getInstance().addDeviceChannel(channel.getChannelInfo());
			if (id < 0) {
				ErrorReporter.getInstance().reportError(5001);
				return false;
			}
					   
			channel.setId(id);
			channels.add(channel);
	
			return true;
		}
	}
	
	public ManagedChannel findChannelById(int channelId) {
		if (channels == null || channels.isEmpty())
			return null;
	
		
		for (final Iterator i = channels.iterator();i.hasNext();) {	
			final ManagedChannel channel = (ManagedChannel) i.next();
			if (channelId == channel.getId())
				return channel;
		}
		return null;
	}
	
	/**
	 * The encryption type must be 0, 1 or 2 and the name must not be empty. A null name or address throws
	 * NullPointerException.
	 */
	public Boolean isValidChannel(ManagedChannel channel) {		
		if (channel.getEncryptionType() < 0 || channel.getEncryptionType() > 2)
			return false;
		
		if (channel.getName().equals(""))
			return false;
			
		// encryption type 2 requires an empty address, every other type a non-empty one
		if (channel.getEncryptionType() != 2 && channel.getAddress().equals(""))
			return false;
		
		if (channel.getEncryptionType() == 2 && !channel.getAddress().equals(""))
			return false;
	
		return true;
	}
	
	/**
	 * The database is read on the first call only. The returned list is the live internal list,
	 * not a copy.
	 */
	public List getChannels() {
		if (!loaded) {
			final ArrayList devices = DatabaseManager.getInstance().getDeviceChannels();
	
			if (devices != null  && !devices.isEmpty()) {
				ManagedChannel channel;
				
				for (final Iterator i=devices.iterator();i.hasNext();) {
					channel = new ManagedChannel();
					
					final DeviceChannel data = (DeviceChannel) i.next();
					channel.loadFrom(data);
					channels.add(channel);
				}
			}
			
			// Set even when the database returned nothing, so an empty database is not queried
			// again.
			loaded = true;
		}
	
		return channels;
	}
	
	/**
	 * The channel must be valid and already in the list. The database is updated first, and only
	 * after that succeeds are name, address and encryption type copied onto the cached object. A failed
	 * update is reported as 5003 and leaves the cache unchanged.
	 */
	public Boolean updateChannel(ManagedChannel channel)
	{
		synchronized(lock) {
			if (!isValidChannel(channel))
				return false;
				
			final ManagedChannel target = findChannelById((int) channel.getId());
			if (target == null)
				return false;
				
			final Boolean success = DatabaseManager.getInstance().updateDeviceChannel(channel.getChannelInfo());
			if (!success) {
    		ErrorReporter.getInstance().reportError(5003);
    		return false;
  		}
  		
			target.setName(channel.getName());
			target.setAddress(channel.getAddress());
			target.setEncryptionType(channel.getEncryptionType());
			
			return true;
		}
	}
}
