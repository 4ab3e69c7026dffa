/*
 * Builds the protobuf Packet messages sent over the push connection: a SYN handshake carrying
 * client and device ids, protocol version, OS and, when logged in, the account token; an ACK
 * carrying a sequence number and ack type; and a bare HEART. The public create methods only
 * delegate to the private builders, so each call reads the current ids and token afresh.
 */
package cn.galbelor.zuiyouLite.push.service;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.proto.Push;
import cn.galbelor.zuiyouLite.push.proto.Push.Packet;
import cn.galbelor.zuiyouLite.push.proto.Push.Packet.PacketType;
import cn.galbelor.zuiyouLite.ui.debug.DebugHelper;

public class PushPacketFactory {

    private static final String PROTO_VERSION = "1.1.6";
    private static final String OS_TYPE = "android";

    private static Push.Packet buildSynPacket() {
        String deviceId = AppController.instance().deviceID();
        String clientId = PushClient.getClientId();
        Packet.Builder builder = Packet.newBuilder()
                .setType(PacketType.SYN)
                .setClientId(clientId)
                .setDeviceId(deviceId)
                .setExtra(getExtraInfo())
                .setVersion(PROTO_VERSION)
                .setOs(OS_TYPE);

        // An empty or null token is left unset rather than passed to the builder, so logged-out
        // clients send a SYN without one.
        String token = AppStore.getAccountManager().getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.setToken(token);
        }
        return builder.build();
    }

    private static Packet buildAckPacket(long sequence, int ackType) {
        Packet.Builder builder = Packet.newBuilder()
                .setType(PacketType.ACK)
                .setSequence(sequence)
                .setAckType(ackType)
                .setExtra(getExtraInfo());
        return builder.build();
    }

    private static Packet buildHeartPacket() {
        Packet.Builder builder = Packet.newBuilder()
                .setType(PacketType.HEART);
        return builder.build();
    }

    public static Packet createSynPacket() {
        return buildSynPacket();
    }

    public static Packet createHeartPacket() {
        return buildHeartPacket();
    }

    public static Packet createAckPacket(long sequence, int ackType) {
        return buildAckPacket(sequence, ackType);
    }

    /**
     * Returns the same fixed string on every call, which SYN and ACK packets carry as their extra
     * field.
     */
    private static String getExtraInfo() {
        DebugHelper.getInstance().isEnabled();
        return "omg";
    }
}
