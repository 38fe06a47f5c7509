/*
 * Fixed text commands for the Bluetooth link, each three letters followed by a '$'. Most come in
 * on/off pairs, one string for each state of a feature. Only HELLO is sent in the code shown here.
 */
package com.selnonor.buncarcbt;

public class MSGEnum
{
    /**
     * Sent by ConnectToAddress as the first write after the socket connects. If this write fails,
     * the new connection is torn down.
     */
    public static final String HELLO = "HLO$";
    public static final String PAUSE = "PAU$";
    public static final String RESUM = "RSM$";

    public static final String STANDON = "STO$";
    public static final String STANDOFF = "STF$";

    public static final String LIGHTFIRSTON = "LAO$";
    public static final String LIGHTFIRSTOFF = "LAF$";

    public static final String LIGHTBACKON = "LBO$";
    public static final String LIGHTBACKOFF = "LBF$";

    public static final String SOUNDON = "SON$";
    public static final String SOUNDOFF = "SOF$";


    public static final String TURNLEFTON = "TLN$";
    public static final String TURNLEFTOFF = "TLF$";

    public static final String TURNRIGHTON = "TRO$";
    public static final String TURNRIGHTOFF = "TRF$";

    public static final String XPRESSON = "TXN$";
    public static final String XPRESSOFF = "TXF$";

    public static final String YPRESSON = "TYN$";
    public static final String YPRESSOFF = "TYF$";


    public static final String FUNCTION1ON = "FAO$";
    public static final String FUNCTION2ON = "FBF$";

    public static final String ACCON = "AON$";
    public static final String ACCOFF= "AOF$";
}
