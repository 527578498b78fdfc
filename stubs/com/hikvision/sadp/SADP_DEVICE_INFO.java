package com.hikvision.sadp;

/**
 * Stand-in for the SADP SDK's device report. String fields are byte arrays (C strings);
 * byActivated 0 = activated; iResult 1 added, 2 updated, 3 gone, 4 restarted.
 */
public class SADP_DEVICE_INFO {
    public byte[] szSerialNO;
    public byte[] szIPv4Address;
    public byte[] szIPv4Gateway;
    public byte[] szIPv4SubnetMask;
    public byte[] szMAC;
    public byte[] szDevDesc;
    public byte[] szDeviceSoftwareVersion;
    public byte[] szIPv6Address;
    public byte[] szIPv6Gateway;
    public byte byIPv6MaskLen;
    public byte byDhcpEnabled;
    public byte byActivated;
    public short wHttpPort;
    public int dwPort;
    public int iResult;
}
