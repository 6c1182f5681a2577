/*
 * Runnable that, when run, calls writeCredentials on the applet it was given.
 */
package com.lorromex;

class AppletStarter
  implements Runnable
{
  final LorroMexActionApplet applet;
  
  AppletStarter(LorroMexActionApplet applet)
  {
    this.applet = applet;
  }
  
  public void run()
  {
    this.applet.writeCredentials();
  }
}
