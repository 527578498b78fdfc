package ezviz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sim.SimDevices;

/**
 * Stand-in for the Ezviz cloud (a sign-in service) that the app's business.ezviz and
 * business.server classes reach. An account signs in when some simulated device (stubs/devices.txt)
 * belongs to it and the password is the account's password given there; it gets an access token
 * that lists the account's devices and opens playback sessions on the stand-in streaming server
 * (CAS) at 127.0.0.1, whose host and port the session names.
 * Error codes: 10001 unknown account or wrong password, 10002 token not valid, 10003 device not
 * of the account.
 */
public class EzvizCloud {
    public static final String SERVER_HOST = "127.0.0.1";
    public static final int SERVER_PORT = 6500;

    private static EzvizCloud instance = null;
    private final Map<String, String> tokens = new HashMap<String, String>();
    private int nextToken = 1;
    private int lastError = 0;

    public static synchronized EzvizCloud getInstance() {
        if (instance == null) {
            instance = new EzvizCloud();
        }
        return instance;
    }

    public synchronized int getLastError() {
        return lastError;
    }

    /** @return an access token, or null */
    public synchronized String login(String account, String password) {
        List<SimDevices.Device> owned = account == null ? new ArrayList<SimDevices.Device>() : SimDevices.byAccount(account);
        if (password == null || password.length() == 0 || owned.isEmpty() || !password.equals(owned.get(0).accountPassword)) {
            lastError = 10001;
            return null;
        }
        String token = "at." + Integer.toHexString(account.hashCode()) + "." + (nextToken++);
        tokens.put(token, account);
        lastError = 0;
        return token;
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    /** @return the signed-in account of the token, or null */
    public synchronized String accountOf(String token) {
        String account = token == null ? null : tokens.get(token);
        lastError = account == null ? 10002 : 0;
        return account;
    }

    /** @return the serials of the token's devices, or null for a token not valid */
    public synchronized List<String> getDeviceSerials(String token) {
        String account = accountOf(token);
        if (account == null) {
            return null;
        }
        List<String> serials = new ArrayList<String>();
        for (SimDevices.Device d : SimDevices.byAccount(account)) {
            serials.add(d.serial);
        }
        return serials;
    }

    /** The token's devices as {serial, name, channel count}, or null for a token not valid. */
    public synchronized List<String[]> getDevices(String token) {
        String account = accountOf(token);
        if (account == null) {
            return null;
        }
        List<String[]> devices = new ArrayList<String[]>();
        for (SimDevices.Device d : SimDevices.byAccount(account)) {
            devices.add(new String[] {d.serial, d.name, String.valueOf(d.analogChannels + d.ipChannels)});
        }
        return devices;
    }

    /** Whether the device belongs to the token's account. */
    public synchronized boolean hasDevice(String token, String serial) {
        List<String> serials = getDeviceSerials(token);
        if (serials == null) {
            return false;
        }
        for (String s : serials) {
            if (s.equalsIgnoreCase(serial)) {
                return true;
            }
        }
        lastError = 10003;
        return false;
    }

    /**
     * A streaming-server session for the token: {session id, ticket, server host, server port}; the
     * server takes the access token as the ticket. Null for a token not valid.
     */
    public synchronized String[] openSession(String token) {
        if (accountOf(token) == null) {
            return null;
        }
        return new String[] {"s" + (nextToken++), token, SERVER_HOST, String.valueOf(SERVER_PORT)};
    }
}
