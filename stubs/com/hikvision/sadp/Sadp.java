package com.hikvision.sadp;

import java.util.HashMap;
import java.util.Map;

import com.hikvision.netsdk.HCNetSDK;

import sim.SimDevices;
import sim.SimDevices.Device;

/**
 * Stand-in for the SADP SDK (LAN device discovery). On start its own thread reports each
 * simulated device on the LAN (result 1) to the callback, then at the auto-request interval and
 * after each change reports new (1), changed (2) and gone (3) devices until stopped. Activation
 * and network-parameter changes check the password and change the simulated device. Devices
 * waiting for one-step Wi-Fi setup are not on the LAN.
 */
public class Sadp {

    public static final int SADP_NOERROR = 0;
    public static final int SADP_PARAMETER_ERROR = 2002;
    public static final int SADP_DEVICE_NOT_FOUND = 2003;
    public static final int SADP_ALREADY_ACTIVATED = 2004;
    public static final int SADP_PASSWORD_ERROR = 2005;
    public static final int SADP_PASSWORD_WEAK = 2006;
    public static final int SADP_NOT_ACTIVATED = 2007;

    private static Sadp instance;

    private volatile int lastError = SADP_NOERROR;
    private DeviceFindCallBack callBack;
    private Thread thread;
    private int intervalSeconds = 60;
    private boolean changed;

    public static synchronized Sadp getInstance() {
        if (instance == null) {
            instance = new Sadp();
        }
        return instance;
    }

    public int SADP_GetLastError() {
        return lastError;
    }

    /** Starts the search (a running one is restarted with this callback). */
    public boolean SADP_Start_V30(DeviceFindCallBack cb) {
        if (cb == null) {
            lastError = SADP_PARAMETER_ERROR;
            return false;
        }
        SADP_Stop();
        synchronized (this) {
            callBack = cb;
            final DeviceFindCallBack target = cb;
            thread = SimDevices.start("SADP", new Runnable() {
                public void run() {
                    search(target);
                }
            });
        }
        lastError = SADP_NOERROR;
        return true;
    }

    public boolean SADP_Stop() {
        synchronized (this) {
            thread = null;
            callBack = null;
            notifyAll();
        }
        lastError = SADP_NOERROR;
        return true;
    }

    public synchronized boolean SADP_SetAutoRequestInterval(int seconds) {
        if (seconds <= 0) {
            lastError = SADP_PARAMETER_ERROR;
            return false;
        }
        intervalSeconds = seconds;
        lastError = SADP_NOERROR;
        return true;
    }

    /** Stand-in support: the devices changed (Wi-Fi setup, activation); the search reports them now. */
    public synchronized void devicesChanged() {
        changed = true;
        notifyAll();
    }

    private boolean isCurrent(DeviceFindCallBack cb) {
        return callBack == cb && thread == Thread.currentThread();
    }

    private void search(DeviceFindCallBack cb) {
        Map<String, String> seen = new HashMap<String, String>();
        while (true) {
            Map<String, String> now = new HashMap<String, String>();
            for (Device d : SimDevices.all()) {
                String state;
                synchronized (d) {
                    if (d.wifiPending) {
                        continue;
                    }
                    state = d.ip + d.port + d.mask + d.gateway + d.httpPort + d.dhcp + d.activated;
                }
                now.put(d.serial, state);
                String before = seen.get(d.serial);
                if (!state.equals(before)) {
                    if (!report(cb, info(d, before == null ? 1 : 2))) {
                        return;
                    }
                }
            }
            for (String serial : seen.keySet()) {
                Device d = SimDevices.bySerial(serial);
                if (!now.containsKey(serial) && d != null && !report(cb, info(d, 3))) {
                    return;
                }
            }
            seen = now;
            synchronized (this) {
                if (!isCurrent(cb)) {
                    return;
                }
                if (!changed) {
                    try {
                        wait(intervalSeconds * 1000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                changed = false;
                if (!isCurrent(cb)) {
                    return;
                }
            }
        }
    }

    private boolean report(DeviceFindCallBack cb, SADP_DEVICE_INFO info) {
        synchronized (this) {
            if (!isCurrent(cb)) {
                return false;
            }
        }
        cb.fDeviceFindCallBack(info);
        return true;
    }

    private static SADP_DEVICE_INFO info(Device d, int result) {
        SADP_DEVICE_INFO i = new SADP_DEVICE_INFO();
        synchronized (d) {
            i.szSerialNO = d.serial.getBytes();
            i.szIPv4Address = d.ip.getBytes();
            i.szIPv4Gateway = d.gateway.getBytes();
            i.szIPv4SubnetMask = d.mask.getBytes();
            i.szMAC = d.mac.getBytes();
            i.szDevDesc = d.name.getBytes();
            i.szDeviceSoftwareVersion = d.version.getBytes();
            // The IPv6 fields are fixed here for every device (address and gateway "::", prefix
            // length 64), whereas the SADP SDK reports each device's own IPv6 settings.
            i.szIPv6Address = "::".getBytes();
            i.szIPv6Gateway = "::".getBytes();
            i.byIPv6MaskLen = 64;
            i.byDhcpEnabled = (byte) d.dhcp;
            i.byActivated = (byte) (d.activated ? 0 : 1);
            i.wHttpPort = (short) d.httpPort;
            i.dwPort = d.port;
            i.iResult = result;
        }
        return i;
    }

    /** Sets the first password of a device not yet activated. @return 1 on success, 0 on failure */
    public int SADP_ActivateDevice(String serialNo, String password) {
        Device d = serialNo == null ? null : SimDevices.bySerial(serialNo);
        if (d == null || d.wifiPending) {
            lastError = SADP_DEVICE_NOT_FOUND;
            return 0;
        }
        synchronized (d) {
            if (d.activated) {
                lastError = SADP_ALREADY_ACTIVATED;
                return 0;
            }
            if (!isStrong(password)) {
                lastError = SADP_PASSWORD_WEAK;
                return 0;
            }
            d.password = password;
            d.activated = true;
        }
        lastError = SADP_NOERROR;
        devicesChanged();
        return 1;
    }

    /** At least 8 characters of at least two kinds (digits, lower case, upper case, others). */
    private static boolean isStrong(String password) {
        if (password == null || password.length() < 8 || password.length() > 16) {
            return false;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (char c : password.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else {
                other = true;
            }
        }
        return (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0) >= 2;
    }

    /** Changes the IPv4 address, mask, gateway, ports and DHCP of the device with this MAC. @return 1 on success */
    public int SADP_ModifyDeviceNetParam(String mac, String password, SADP_DEV_NET_PARAM param) {
        Device d = mac == null ? null : SimDevices.byMac(mac);
        if (d == null || d.wifiPending) {
            lastError = SADP_DEVICE_NOT_FOUND;
            return 0;
        }
        String ip = string(param.szIPv4Address), mask = string(param.szIPv4SubnetMask), gateway = string(param.szIPv4Gateway);
        int port = param.wPort & 0xffff, httpPort = param.wHttpPort & 0xffff;
        if (!isIPv4(ip) || !isIPv4(mask) || !isIPv4(gateway) || port == 0 || httpPort == 0) {
            lastError = SADP_PARAMETER_ERROR;
            return 0;
        }
        boolean moved;
        synchronized (d) {
            if (!d.activated) {
                lastError = SADP_NOT_ACTIVATED;
                return 0;
            }
            if (!d.password.equals(password)) {
                lastError = SADP_PASSWORD_ERROR;
                return 0;
            }
            moved = !d.ip.equals(ip) || d.port != port;
            d.ip = ip;
            d.mask = mask;
            d.gateway = gateway;
            d.port = port;
            d.httpPort = httpPort;
            d.dhcp = param.byDhcpEnabled;
        }
        lastError = SADP_NOERROR;
        if (moved) {
            HCNetSDK.getInstance().dropLinks(d);
        }
        devicesChanged();
        return 1;
    }

    private static String string(byte[] b) {
        int n = 0;
        while (b != null && n < b.length && b[n] != 0) {
            n++;
        }
        return n == 0 ? "" : new String(b, 0, n);
    }

    private static boolean isIPv4(String s) {
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String p : parts) {
            try {
                int v = Integer.parseInt(p);
                if (v < 0 || v > 255 || p.length() == 0 || p.length() > 3) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
