/*
 * Collects DNS server addresses as strings from up to three sources, tried in order: the link
 * properties of networks matching the active network type (API 21 and up), then Wi-Fi DHCP data
 * when NetworkMonitor reports Wi-Fi, then the net.dnsN system properties read through reflection.
 * The first source that gives a non-empty list wins. Any exception is printed, and the list
 * assigned so far is returned.
 */
package com.solvevio.network.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.solvevio.network.receiver.NetworkMonitor;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver {

    /**
     * System property keys read by getSystemPropertyDns, in this order.
     */
    private static final String[] dnsProperties =
            {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

    /**
     * If a source throws, the later fallbacks are skipped; for example, an exception in
     * getConnectivityDns returns the initial empty list.
     */
    public static ArrayList<String> getDnsServers2(Context context) {
        ArrayList<String> servers = new ArrayList<>();
        Context appContext = context.getApplicationContext();
        try {
            servers = getConnectivityDns(appContext);
            // The Wi-Fi source is consulted only when NetworkMonitor.isWifi() is true, and that
            // call may itself refresh the cached network state.
            if (servers == null || servers.isEmpty())
                if (NetworkMonitor.isWifi())
                    servers = getWifiDns(appContext);
            if (servers == null || servers.isEmpty())
                servers = getSystemPropertyDns();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return servers;
    }

    /**
     * Returns an empty list below Lollipop or when the context or ConnectivityManager is null;
     * exceptions propagate to getDnsServers2.
     */
    private static ArrayList<String> getConnectivityDns(Context context)
            throws Exception {
        ArrayList<String> servers = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    Network[] nets = cm.getAllNetworks();
                    // Every network whose type equals the active network's type adds all its
                    // servers, so two matching networks can add the same address twice. With no
                    // active network, ni is null and the type comparison throws.
                    for (Network n : nets) {
                        if (cm.getNetworkInfo(n).getType() == ni
                                .getType()) {
                            LinkProperties prop = cm.getLinkProperties(n);
                            List<InetAddress> addrs = prop.getDnsServers();
                            for (InetAddress addr : addrs) {
                                servers.add(addr.getHostAddress());
                            }
                        }
                    }
                }
            }
        }
        return servers;
    }

    @SuppressWarnings("static-method")
    private static ArrayList<String> getWifiDns(Context context) throws Exception {
        ArrayList<String> servers = new ArrayList<>();
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // A missing WifiManager or disabled Wi-Fi yields an empty list, not null.
        if (mWifiManager == null || !mWifiManager.isWifiEnabled()) {
            return servers;
        }

        DhcpInfo mDhcpInfo = mWifiManager.getDhcpInfo();
        if (mDhcpInfo != null) {
            // A zero dns1 or dns2 means the DHCP lease gave no server in that slot, so it is
            // skipped.
            if (mDhcpInfo.dns1 != 0) {
                servers.add(intToIp(mDhcpInfo.dns1));
            }
            if (mDhcpInfo.dns2 != 0) {
                servers.add(intToIp(mDhcpInfo.dns2));
            }
        }
        return servers;
    }

    @SuppressWarnings({"rawtypes"})
    private static ArrayList<String> getSystemPropertyDns()
            throws Exception {
        ArrayList<String> servers = new ArrayList<>();
        // SystemProperties.get(String) is static, so invoke gets a null receiver; null or empty
        // values are dropped.
        Class SystemProperties = Class.forName("android.os.SystemProperties");
        Method method = SystemProperties.getMethod("get", String.class);
        for (String propertie : dnsProperties) {
            String dns = (String) method.invoke(null, propertie);
            if (dns != null && !"".equals(dns)) {
                servers.add(dns);
            }
        }
        return servers;
    }

    @SuppressWarnings("cast")
    private static String intToIp(int i) {
        int part1 = (i) & 0xFF;
        int part2 = ((i) >> 8) & 0xFF;
        int part3 = ((i) >> 16) & 0xFF;
        int part4 = ((i) >> 24) & 0xFF;
        return part1 + "." + part2 + "." + part3 + "." + part4;
    }
}
