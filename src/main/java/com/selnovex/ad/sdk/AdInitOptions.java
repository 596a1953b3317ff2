/*
 * Holds the options a game gives at init and is built by chained setters that each return this.
 * The app id and key are fixed by the constructor, while the other fields stay null or false until
 * set. Ad data entries are kept in the order they were added and looked up by type, and
 * DFAdApi.createAdAdapter and AdConfiguration read each ad type's settings from them.
 */
package com.selnovex.ad.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a game passes to DFAdApi.init: the GroMore app id and key, the user and channel data used
 * for GroMore's traffic groups, the debug flag and each ad type's data.
 */
public class AdInitOptions {
    private final String adAppId;
    private final String adAppKey;
    private String userId;
    private String channel;
    private String subChannel;
    /**
     * Stored as the given map reference with no copy, so later changes the game makes to that map
     * show through here.
     */
    private Map<String, Object> extensionData;
    private boolean debug;
    private final List<AdDataOptions> adData = new ArrayList<>();

    public AdInitOptions(String adAppId, String adAppKey) {
        this.adAppId = adAppId;
        this.adAppKey = adAppKey;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdAppKey() {
        return adAppKey;
    }

    public String getUserId() {
        return userId;
    }

    public AdInitOptions setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    /**
     * Both channels are set together, so passing null for either one clears it.
     */
    public AdInitOptions setChannel(String channel, String subChannel) {
        this.channel = channel;
        this.subChannel = subChannel;
        return this;
    }

    public Map<String, Object> getExtensionData() {
        return extensionData;
    }

    public AdInitOptions setExtensionData(Map<String, Object> extensionData) {
        this.extensionData = extensionData;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public AdInitOptions setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * The type is not checked on add, so a second entry of a type already added is kept but never
     * found, because getAdData returns the first match.
     */
    public AdInitOptions addAdData(AdDataOptions data) {
        adData.add(data);
        return this;
    }

    /** The data of an ad type, or null. */
    public AdDataOptions getAdData(int type) {
        // The scan runs in the order entries were added; with no entry of that type, or none at
        // all, the loop ends and null comes back.
        for (AdDataOptions data : adData) {
            if (data.getType() == type) {
                return data;
            }
        }
        return null;
    }
}
