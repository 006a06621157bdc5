/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.DeviceControl, which no registry serves. The
 * backlight is a device: setLights does nothing here.
 */
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int num, int level) {}
}
