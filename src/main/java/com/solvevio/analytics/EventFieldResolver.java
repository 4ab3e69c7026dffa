/*
 * Copies ids out of an event's data map into its entityId and ownerId fields, and in one case its
 * source, choosing the keys by action and object type matched case-insensitively. Analytics calls
 * it on the handler thread before building the stored record, which writes these fields as id and
 * oid.
 */
package com.solvevio.analytics;

import java.util.HashMap;

public class EventFieldResolver {
    /**
     * Values must be Long: an Integer or other type throws ClassCastException, and a null value
     * under a present key throws NullPointerException, both reaching the caller. Action and type
     * pairs that match no branch leave the fields untouched.
     */
    public static void fillEventIds(AnalyticEvent event) throws Exception {
        if (event == null) {
            return;
        }
        String action = event.action;
        String otype = event.objectType;
        if (event.data == null) {
            event.data = new HashMap<>();
        }
        if ("topicsug".equalsIgnoreCase(action)) {
            if ("search".equalsIgnoreCase(otype) && event.data.containsKey("tid")) {
                event.entityId = ((Long) event.data.get("tid")).longValue();
            }
        } else if ("view".equalsIgnoreCase(action)) {
            if ("img".equalsIgnoreCase(otype)) {
                // rid wins over pid: data {rid:5, pid:9, imageId:3} gives ownerId 5 and entityId
                // 3.
                if (event.data.containsKey("rid")) {
                    event.ownerId = ((Long) event.data.get("rid")).longValue();
                } else if (event.data.containsKey("pid")) {
                    event.ownerId = ((Long) event.data.get("pid")).longValue();
                }
                if (event.data.containsKey("imageId")) {
                    event.entityId = ((Long) event.data.get("imageId")).longValue();
                }
            } else if ("postdetail".equalsIgnoreCase(otype)) {
                // Here tid is the owner and pid the entity, unlike reviewdetail, where pid is the
                // entity and rid the owner.
                if (event.data.containsKey("tid")) {
                    event.ownerId = ((Long) event.data.get("tid")).longValue();
                }
                if (event.data.containsKey("pid")) {
                    event.entityId = ((Long) event.data.get("pid")).longValue();
                }
            } else if ("topic".equalsIgnoreCase(otype)) {
                if (event.data.containsKey("tid")) {
                    event.entityId = ((Long) event.data.get("tid")).longValue();
                }
            } else if ("reviewdetail".equalsIgnoreCase(otype)) {
                if (event.data.containsKey("pid")) {
                    event.entityId = ((Long) event.data.get("pid")).longValue();
                }
                if (event.data.containsKey("rid")) {
                    event.ownerId = ((Long) event.data.get("rid")).longValue();
                }
            } else if ("partdetail".equalsIgnoreCase(otype)) {
                if (event.data.containsKey("part_id")) {
                    event.entityId = ((Long) event.data.get("part_id")).longValue();
                }
                if (event.data.containsKey("tid")) {
                    event.ownerId = ((Long) event.data.get("tid")).longValue();
                }
                // Only this case rewrites source, taking it from the data key source; a non-String
                // value throws.
                if (event.data.containsKey("source")) {
                    event.source = (String) event.data.get("source");
                }
            }
        } else if ("play".equalsIgnoreCase(action)) {
            if ("audio".equalsIgnoreCase(otype)) {
                if (event.data.containsKey("owner_id")) {
                    event.ownerId = ((Long) event.data.get("owner_id")).longValue();
                }
            } else if ("video".equalsIgnoreCase(otype) && event.data.containsKey("video_id")) {
                event.entityId = ((Long) event.data.get("video_id")).longValue();
            }
        }
    }
}
