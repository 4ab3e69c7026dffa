/*
 * Two independent lookups. getLocalIp walks the device's network interfaces. resolveServerIp does
 * a blocking DNS lookup, stores every answer on the probe data and then picks the first. Both let
 * lookup errors propagate as exceptions to the caller.
 */
package cn.galbelor.zuiyouLite.util.cndprobe.util;

import android.content.Context;
import android.net.Uri;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.galbelor.zuiyouLite.util.cndprobe.bean.CDNProbeData;
import cn.galbelor.zuiyouLite.util.cndprobe.bean.CNDConfig;

/**
 * Addresses for the CDN probe: the device's own IP and the DNS answer for the probed host.
 */
public class IpResolver {

    /**
     * The first IPv4 address of an interface that is up and not the loopback; null when there is
     * none.
     */
    public static String getLocalIp(Context context) throws Exception {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Interfaces that are down or loopback are skipped, so the result is never 127.0.0.1.
            if (!nif.isUp() || nif.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                // IPv6 addresses are passed over even when they come first in the list.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        return null;
    }

    /**
     * Resolves the URL's host (the config's host when the URL has none), records every address
     * in the probe data's ip list and returns the first one.
     */
    public static String resolveServerIp(String url, CNDConfig config, CDNProbeData data) throws Exception {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            host = config.host;
        }
        // getAllByName blocks on DNS and throws UnknownHostException when the host cannot be
        // resolved, so this must run off the main thread.
        InetAddress[] addresses = InetAddress.getAllByName(host);
        List<String> ips = new ArrayList<>();
        for (InetAddress address : addresses) {
            ips.add(address.getHostAddress());
        }
        // All addresses are kept on the probe data, in the resolver's order.
        data.setIpList(ips);
        // The first address is whichever one DNS returned first.
        return ips.isEmpty() ? null : ips.get(0);
    }
}
