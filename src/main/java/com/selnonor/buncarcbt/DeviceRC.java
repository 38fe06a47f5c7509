/*
 * Plain holder of a device type and, for two servos and two motors, a maximum value and a flag for
 * whether speed can be controlled.
 */
package com.selnonor.buncarcbt;

public class DeviceRC
{
    public int TypeDeviceRC;

    public int Servo1ValueMax;
    public boolean Servo1CanSpeedControl;

    public int Servo2ValueMax;
    public boolean Servo2CanSpeedControl;

    public int M1ValueMax;
    public boolean M1CanSpeedControl;

    public int M2ValueMax;
    public boolean M2CanSpeedControl;

}
