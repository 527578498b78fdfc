/*
 * Runs LAN device discovery through the SADP SDK and mirrors the results into the shared
 * ItemStoreImpl store. startDiscovery registers a SadpFindCallback, which converts each found
 * device with toDeviceEntity, applies it with handleDeviceEvent and then calls notifyListener.
 * activateDevice and modifyNetParam send changes for a stored item back to the device, and
 * stopDiscovery stops the SDK and empties the store. SDK failures are reported with the SDK's last
 * error code and returned as false.
 */
package com.welvaren.cctv.business.sadp;

import com.welvaren.cctv.business.service.DiscoveryListener;
import com.welvaren.cctv.business.service.DiscoveryService;
import com.welvaren.cctv.common.ByteUtils;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.item.store.ItemStoreImpl;
import com.welvaren.cctv.entity.StoredItem;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.SADP_DEV_NET_PARAM;
import com.hikvision.sadp.Sadp;

public class SadpManager implements DiscoveryService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SadpManager instance = null;
    /**
     * One callback instance is passed to the SDK on every startDiscovery call.
     */
    private DeviceFindCallBack findCallback = new SadpFindCallback(this);
    private DiscoveryListener listener;

    private SadpManager() {
    }

    /**
     * Gives how many bytes of src fit into the fixed-size dst, so the arraycopy never writes past
     * dst and longer text is cut off.
     */
    private int minLength(final byte[] dst, final byte[] src) {
        return dst.length < src.length ? dst.length : src.length;
    }

    /**
     * Builds a StoredItem from the SDK's fixed-size byte fields and raw numeric fields; text goes
     * through bytesToString, so a null trim result becomes an empty string.
     */
    StoredItem toDeviceEntity(final SADP_DEVICE_INFO info) {
        // 提取属性
        final byte[] sn = ByteUtils.trim(info.szSerialNO);

        // Every fixed-size text field is cut at its first NUL.
        final byte[] ip = ByteUtils.trim(info.szIPv4Address);
        final byte[] gateway = ByteUtils.trim(info.szIPv4Gateway);
        final byte[] netmask = ByteUtils.trim(info.szIPv4SubnetMask);
        final byte[] macAddress = ByteUtils.trim(info.szMAC);
        final byte[] desc = ByteUtils.trim(info.szDevDesc);

        // Stored as activated when byActivated is 0 and as not activated for any other value.
        final boolean isActive = info.byActivated == 0;
        final byte[] version = ByteUtils.trim(info.szDeviceSoftwareVersion);
        final byte[] ipV6Address = ByteUtils.trim(info.szIPv6Address);
        final byte[] ipV6Gateway = ByteUtils.trim(info.szIPv6Gateway);
        // Numeric fields are copied unchanged, with no unit or width conversion.
        final byte ipV6MaskLen = info.byIPv6MaskLen;
        final byte dhcpEnabled = info.byDhcpEnabled;
        final short httpPort = info.wHttpPort;
        final int port = info.dwPort;

        final StoredItem entity = new StoredItem();
        entity.setSerialNo(bytesToString(sn));
        entity.setIpv4Address(bytesToString(ip));
        entity.setPort(port);
        entity.setSubnetMask(bytesToString(netmask));
        entity.setGateway(bytesToString(gateway));
        entity.setMacAddress(bytesToString(macAddress));
        entity.setActivated(isActive);

        entity.setSoftwareVersion(bytesToString(version));
        entity.setIpv6Address(bytesToString(ipV6Address));
        entity.setIpv6Gateway(bytesToString(ipV6Gateway));
        entity.setIpv6MaskLength(ipV6MaskLen);
        entity.setDhcpEnabled(dhcpEnabled);
        entity.setHttpPort(httpPort);
        entity.setDescription(bytesToString(desc));

        return entity;
    }

    private String bytesToString(final byte[] bytes) {
        // Decodes with the platform default charset; null yields an empty string.
        return bytes == null ? "" : new String(bytes);
    }

    /**
     * Maps the SDK result code to a store change: 1 adds, 2 updates, 3 removes, and 4 updates an
     * item already stored or adds it otherwise. Any other code changes nothing, though the
     * callback still notifies the listener afterwards.
     */
    void handleDeviceEvent(final int op, final StoredItem entity) {
        switch (op) {
            case 1:
                Logger.log("SADPBusiness", "sadp add");
                ItemStoreImpl.getInstance().add(entity);
                break;

            case 2:
                Logger.log("SADPBusiness", "sadp update");
                ItemStoreImpl.getInstance().update(entity);
                break;

            case 3:
                Logger.log("SADPBusiness", "sadp dec");
                ItemStoreImpl.getInstance().remove(entity);
                break;

            case 4:
                Logger.log("SADPBusiness", "sadp restart");
                if (ItemStoreImpl.getInstance().contains(entity)) {
                    ItemStoreImpl.getInstance().update(entity);
                } else {
                    ItemStoreImpl.getInstance().add(entity);
                }
                break;
        }
    }

    public static DiscoveryService getInstance() {

        if (instance == null) {
            instance = new SadpManager();
        }

        return instance;
    }

    /**
     * Called from the SDK callback and from activateDevice; when no listener is set, the change
     * goes unannounced.
     */
    final void notifyListener() {
        if (listener != null) {
            listener.onDevicesChanged();
        }
    }

    @Override
    public void setListener(final DiscoveryListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean stopDiscovery() {

        // A failed stop leaves the store as it is; only a successful stop clears every discovered
        // item, and no listener call follows the clear.
        if (!Sadp.getInstance().SADP_Stop()) {
            ErrorReporter.getInstance().reportSdkError(Sadp.getInstance().SADP_GetLastError());
            return false;
        }

        ItemStoreImpl.getInstance().clear();
        return true;
    }

    @Override
    public boolean startDiscovery(int intervalSeconds) {
        // The search interval is set only after the search has started; a failed start leaves it
        // unset.
        if (!Sadp.getInstance().SADP_Start_V30(findCallback)) {
            ErrorReporter.getInstance().reportSdkError(Sadp.getInstance().SADP_GetLastError());
            return false;
        }

        // 设置自动搜索时间
        Sadp.getInstance().SADP_SetAutoRequestInterval(intervalSeconds);

        return true;
    }

    @Override
    public boolean activateDevice(final String password, final StoredItem item) {
        // The SDK returns 1 on success. The item is flagged activated before the store update, so
        // if that update fails the method returns false with the flag already set and no error
        // reported.
        final int result = Sadp.getInstance().SADP_ActivateDevice(item.getSerialNo(), password);
        if (result == 1) {
            item.setActivated(true);
            if (ItemStoreImpl.getInstance().update(item)) {
                notifyListener();
            } else {
                return false;
            }
        } else {
            ErrorReporter.getInstance().reportSdkError(Sadp.getInstance().SADP_GetLastError());
            return false;
        }
        return true;
    }

    @Override
    public boolean modifyNetParam(final String password, final StoredItem item) {
        final SADP_DEV_NET_PARAM params = new SADP_DEV_NET_PARAM();
        // Each IPv4 string is copied into its fixed buffer, cut to the buffer's size by minLength.
        int length = minLength(params.szIPv4Address, item.getIpv4Address().getBytes());
        System.arraycopy(item.getIpv4Address().getBytes(), 0, params.szIPv4Address, 0, length);
        length = minLength(params.szIPv4SubnetMask, item.getSubnetMask().getBytes());
        System.arraycopy(item.getSubnetMask().getBytes(), 0, params.szIPv4SubnetMask, 0, length);
        length = minLength(params.szIPv4Gateway, item.getGateway().getBytes());
        System.arraycopy(item.getGateway().getBytes(), 0, params.szIPv4Gateway, 0, length);
        // The IPv6 address and gateway are always sent as "::", whatever the item holds.
        System.arraycopy("::".getBytes(), 0, params.szIPv6Address, 0, "::".getBytes().length);
        System.arraycopy("::".getBytes(), 0, params.szIPv6Gateway, 0, "::".getBytes().length);
        // The int port is narrowed to a short, keeping only its low 16 bits.
        params.wPort = (short) item.getPort();
        params.wHttpPort = item.getHttpPort();
        params.byDhcpEnabled = item.getDhcpEnabled();

        // The device is addressed by MAC address here, while activateDevice uses the serial
        // number. The SDK returns 1 on success, and a successful change triggers no store update
        // or listener call.
        final int result = Sadp.getInstance().SADP_ModifyDeviceNetParam(item.getMacAddress(), password, params);
        if (result != 1) {
            ErrorReporter.getInstance().reportSdkError(Sadp.getInstance().SADP_GetLastError());
            return false;
        }
        return true;
    }
}
