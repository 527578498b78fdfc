/*
 * Gives MenuController what it needs from RootActivity: the activity as a Context, view lookup,
 * the support fragment manager and logout, each forwarded straight to the activity.
 */
package com.welvaren.cctv.ui.control.main;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class RootHost
{
  private RootActivity activity;
  
  public RootHost(RootActivity activity)
  {
    this.activity = activity;
  }
  
  public Context getContext()
  {
    return this.activity;
  }
  
  public View findViewById(int viewId)
  {
    return this.activity.findViewById(viewId);
  }
  
  public FragmentManager getFragmentManager()
  {
    return this.activity.getSupportFragmentManager();
  }
  
  public void logout()
  {
    this.activity.logout();
  }
}
