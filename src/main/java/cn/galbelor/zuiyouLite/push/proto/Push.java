/*
 * Defines the Packet model of the line protocol: packets are built with Packet.Builder, written by
 * toLine and read back by parse. toLine writes only non-null strings and non-zero numbers. parse
 * reads absent keys back as null or 0, so on both sides a zero sequence or ack type looks the same
 * as an unset one. PushClient adds the newline and the UTF-8 encoding.
 */
package cn.galbelor.zuiyouLite.push.proto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The packets of the push connection. On the wire each packet is one line of JSON (UTF-8, ended
 * by '\n') holding the fields that are set.
 */
public final class Push {

    private Push() {
    }

    /**
     * Fields are private and set only through Builder or parse; getters exist only for what
     * PushClient reads.
     */
    public static final class Packet {

        /**
         * SYN opens a session (client id, device, token); ACK confirms a packet by its sequence;
         * HEART keeps the connection alive; DATA carries a server message (notify, chat, push);
         * SEND carries a chat message from the client; SYNC asks for pending data of one kind;
         * REMOVE drops a chat session on the server.
         */
        public enum PacketType {
            SYN, ACK, HEART, DATA, SEND, SYNC, REMOVE
        }

        private PacketType type;
        private String clientId;
        private String deviceId;
        private String token;
        private String extra;
        private String version;
        private String os;
        private long sequence;
        private int ackType;
        private String dataType;
        private String data;

        private Packet() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public PacketType getType() {
            return type;
        }

        public long getSequence() {
            return sequence;
        }

        public int getAckType() {
            return ackType;
        }

        public String getDataType() {
            return dataType;
        }

        public String getData() {
            return data;
        }

        public String toLine() {
            JSONObject json = new JSONObject();
            try {
                // Only type is always written, as its enum name such as "SYNC"; a packet built
                // without setType throws NullPointerException here.
                json.put("type", type.name());
                // putOpt skips null values, so unset strings leave no key at all.
                json.putOpt("client_id", clientId);
                json.putOpt("device_id", deviceId);
                json.putOpt("token", token);
                json.putOpt("extra", extra);
                json.putOpt("version", version);
                json.putOpt("os", os);
                // 0 means no sequence. requestUpdate and removeSession send none, while a chat
                // SEND carries the message's localId.
                if (sequence != 0) {
                    json.put("seq", sequence);
                }
                if (ackType != 0) {
                    json.put("ack_type", ackType);
                }
                json.putOpt("data_type", dataType);
                // For SEND, REMOVE and chat DATA packets, data is itself JSON text; it travels as
                // an escaped string value, not as a nested object.
                json.putOpt("data", data);
            } catch (JSONException ignore) {
                // keys are never null
            }
            return json.toString();
        }

        /**
         * Throws on a line that is not a packet.
         */
        public static Packet parse(String line) throws JSONException {
            JSONObject json = new JSONObject(line);
            Packet packet = new Packet();
            // getString throws JSONException when type is missing; an unknown name makes valueOf
            // throw IllegalArgumentException instead.
            packet.type = PacketType.valueOf(json.getString("type"));
            packet.clientId = json.optString("client_id", null);
            packet.deviceId = json.optString("device_id", null);
            packet.token = json.optString("token", null);
            packet.extra = json.optString("extra", null);
            packet.version = json.optString("version", null);
            packet.os = json.optString("os", null);
            // optLong and optInt give 0 for absent keys, which matches what toLine leaves out.
            packet.sequence = json.optLong("seq");
            packet.ackType = json.optInt("ack_type");
            packet.dataType = json.optString("data_type", null);
            packet.data = json.optString("data", null);
            return packet;
        }

        public static final class Builder {
            /**
             * Each Builder fills one Packet. build hands back that same instance, not a copy, so
             * setters called after build change the packet already returned.
             */
            private final Packet packet = new Packet();

            public Builder setType(PacketType type) {
                packet.type = type;
                return this;
            }

            public Builder setClientId(String clientId) {
                packet.clientId = clientId;
                return this;
            }

            public Builder setDeviceId(String deviceId) {
                packet.deviceId = deviceId;
                return this;
            }

            public Builder setToken(String token) {
                packet.token = token;
                return this;
            }

            public Builder setExtra(String extra) {
                packet.extra = extra;
                return this;
            }

            public Builder setVersion(String version) {
                packet.version = version;
                return this;
            }

            public Builder setOs(String os) {
                packet.os = os;
                return this;
            }

            public Builder setSequence(long sequence) {
                packet.sequence = sequence;
                return this;
            }

            public Builder setAckType(int ackType) {
                packet.ackType = ackType;
                return this;
            }

            public Builder setDataType(String dataType) {
                packet.dataType = dataType;
                return this;
            }

            public Builder setData(String data) {
                packet.data = data;
                return this;
            }

            public Packet build() {
                return packet;
            }
        }
    }
}
