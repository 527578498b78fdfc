package com.hikvision.sadp;

/** Stand-in for the SADP SDK's network parameters of a device (C-string byte arrays, NUL-padded). */
public class SADP_DEV_NET_PARAM {
    public byte[] szIPv4Address = new byte[16];
    public byte[] szIPv4SubnetMask = new byte[16];
    public byte[] szIPv4Gateway = new byte[16];
    public byte[] szIPv6Address = new byte[128];
    public byte[] szIPv6Gateway = new byte[128];
    public short wPort;
    public short wHttpPort;
    public byte byDhcpEnabled;
}
