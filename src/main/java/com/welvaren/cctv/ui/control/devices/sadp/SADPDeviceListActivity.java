/*
 * Lists the devices found by SADP discovery and acts on them. onCreate registers the activity as
 * the SadpManager listener and starts discovery. Each change notice is posted to the main thread,
 * where reload refills the parallel items and rows lists from ItemStoreImpl and refreshes the
 * adapter. A tap goes to openItem and a long press to showModifyDialog. Confirming that dialog
 * runs modifyNetParam on the ThreadPool, which returns to the main thread to update the item, show
 * the result and reload. onDestroy removes the listener and stops discovery.
 */
package com.welvaren.cctv.ui.control.devices.sadp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.sadp.SadpManager;
import com.welvaren.cctv.business.service.DiscoveryListener;
import com.welvaren.cctv.common.ThreadPool;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.StoredItem;
import com.welvaren.cctv.item.store.ItemStoreImpl;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.devices.ActivateDeviceActivity;
import com.welvaren.cctv.ui.control.devices.LocalDeviceInfoActivity;
import com.welvaren.cctv.ui.control.main.BaseActivity;

import java.util.ArrayList;

/**
 * The devices SADP finds on the LAN. A tap on an inactive device activates it; on an active one it
 * opens the add screen filled with its address. A long press changes its network parameters.
 */
public class SADPDeviceListActivity extends BaseActivity implements DiscoveryListener {

    /**
     * Holds StoredItem objects in the same order as rows, so one list position indexes both;
     * reload always refills the two lists together.
     */
    final ArrayList items = new ArrayList();
    final ArrayList<String> rows = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    /**
     * Created on the main thread; discovery notices and the pool-thread result pass through it so
     * that list and adapter changes run on the UI thread.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sadp_device_list);
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setVisibility(View.INVISIBLE);
        centerTitle.setText(R.string.kOnlineDevice);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.sadp_device_listview);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem((StoredItem) items.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showModifyDialog((StoredItem) items.get(position));
                return true;
            }
        });
        // The listener is set before discovery starts, so changes reported as soon as discovery
        // runs reach this screen.
        SadpManager.getInstance().setListener(this);
        // If discovery fails to start, the last error's description is shown and the list stays
        // empty until a change notice arrives.
        if (!SadpManager.getInstance().startDiscovery(10))
            ToastUtil.showToast(this, ErrorReporter.getInstance().getErrorDescription(ErrorReporter.getInstance().getLastErrorCode()), Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before discovery stops, so no further change notices reach a
        // finishing activity.
        SadpManager.getInstance().setListener(null);
        SadpManager.getInstance().stopDiscovery();
        super.onDestroy();
    }

    @Override
    public void onDevicesChanged() {
        // reload changes the adapter, so it runs through the main-thread handler whatever thread
        // reports the change.
        handler.post(new Runnable() {
            public void run() {
                reload();
            }
        });
    }

    final void reload() {
        items.clear();
        rows.clear();
        items.addAll(ItemStoreImpl.getInstance().getAll());
        for (Object o : items) {
            StoredItem item = (StoredItem) o;
            rows.add(item.getSerialNo() + "\n" + item.getIpv4Address() + ":" + item.getPort() + "  "
                    + getString(item.isActivated() ? R.string.kActivated : R.string.kNotActivated));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Both target screens take their device through a static setDevice call made before
     * startActivity, not through the intent.
     */
    final void openItem(StoredItem item) {
        if (!item.isActivated()) {
            ActivateDeviceActivity.setDevice(item);
            startActivity(new Intent(this, ActivateDeviceActivity.class));
            return;
        }
        // An activated device is handed on as a Camera in IP_DOMAIN mode, named by its serial and
        // addressed by its IPv4 address and port.
        Camera camera = new Camera();
        camera.setName(item.getSerialNo());
        camera.setRegMode(RegMode.IP_DOMAIN);
        camera.setIpAddress(item.getIpv4Address());
        camera.setPort(item.getPort());
        LocalDeviceInfoActivity.setDevice(camera);
        Intent intent = new Intent(this, LocalDeviceInfoActivity.class);
        intent.putExtra("device_action_key", 0);
        startActivity(intent);
    }

    final void showModifyDialog(final StoredItem item) {
        // The dialog starts with the device's current address, mask, gateway and port; the
        // password field starts empty.
        final View view = LayoutInflater.from(this).inflate(R.layout.sadp_modify_dialog, null);
        final EditText ip = (EditText) view.findViewById(R.id.sadp_ip_edit);
        final EditText mask = (EditText) view.findViewById(R.id.sadp_mask_edit);
        final EditText gateway = (EditText) view.findViewById(R.id.sadp_gateway_edit);
        final EditText port = (EditText) view.findViewById(R.id.sadp_port_edit);
        final EditText password = (EditText) view.findViewById(R.id.sadp_password_edit);
        ip.setText(item.getIpv4Address());
        mask.setText(item.getSubnetMask());
        gateway.setText(item.getGateway());
        port.setText(String.valueOf(item.getPort()));
        new AlertDialog.Builder(this).setTitle(R.string.kModifyNetParam).setView(view)
                .setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        int newPort;
                        try {
                            // A port that does not parse, such as an empty field or "80a", falls
                            // back to the device's current port instead of failing.
                            newPort = Integer.parseInt(port.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            newPort = item.getPort();
                        }
                        // Address, mask and gateway are trimmed, but the password is passed
                        // exactly as typed.
                        modifyNetParam(item, ip.getText().toString().trim(), mask.getText().toString().trim(),
                                gateway.getText().toString().trim(), newPort, password.getText().toString());
                    }
                }).setNegativeButton(R.string.kCancel, null).show();
    }

    /** The request carries the new values; the listed device takes them only when it accepts. */
    final void modifyNetParam(final StoredItem item, final String ip, final String mask, final String gateway, final int port, final String password) {
        // A separate request object leaves the listed item untouched until the device accepts; the
        // MAC address, HTTP port and DHCP setting are copied unchanged.
        final StoredItem request = new StoredItem();
        request.setMacAddress(item.getMacAddress());
        request.setHttpPort(item.getHttpPort());
        request.setDhcpEnabled(item.getDhcpEnabled());
        request.setIpv4Address(ip);
        request.setSubnetMask(mask);
        request.setGateway(gateway);
        request.setPort(port);
        // The SADP call blocks, so it runs on the pool thread.
        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                final boolean ok = SadpManager.getInstance().modifyNetParam(password, request);
                // The error code is read on the same thread right after the failed call, before
                // returning to the UI thread.
                final int error = ok ? 0 : ErrorReporter.getInstance().getLastErrorCode();
                handler.post(new Runnable() {
                    public void run() {
                        if (ok) {
                            // Only a successful change is copied onto the listed item; reload runs
                            // on success and on failure.
                            item.setIpv4Address(ip);
                            item.setSubnetMask(mask);
                            item.setGateway(gateway);
                            item.setPort(port);
                        }
                        ToastUtil.showToast(SADPDeviceListActivity.this, ok ? getString(R.string.kModifySucceed)
                                : ErrorReporter.getInstance().getErrorDescription(error), Toast.LENGTH_SHORT);
                        reload();
                    }
                });
            }
        });
    }
}
