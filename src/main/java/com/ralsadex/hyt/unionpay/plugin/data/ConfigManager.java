package com.ralsadex.hyt.unionpay.plugin.data;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The plugin's settings. load() keeps the values it can read from the configuration as plain XML
 * (none, for the hidden one); init() takes them, and its own plain settings for what it could not read.
 */
public class ConfigManager {

    /** The plugin server; the stand-in network serves this host. */
    static final String SERVER_URL = "https://upay-plugin.example/plugin/gateway";

    private static final ConfigManager instance = new ConfigManager();

    /**
     * Replaced whole on each load; nothing from an earlier load survives.
     */
    private Map<String, String> loaded = new HashMap<String, String>();
    private String serverUrl = SERVER_URL;
    private String noTradeTime = "";

    public static ConfigManager getInstance() {
        return instance;
    }

    public void load(byte[] config) {
        try {
            // Malformed configuration leaves nothing loaded, so init uses the defaults for every
            // value.
            loaded = XmlObject.parse(new String(config, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            loaded = new HashMap<String, String>();
        }
    }

    public void init() {
        // Must follow load; values that are missing, blank or whitespace fall back to the
        // defaults.
        serverUrl = value("serverUrl", SERVER_URL);
        noTradeTime = value("noTradeTime", "");
    }

    /** The URL the plugin's requests go to. */
    public String getServerUrl() {
        return serverUrl;
    }

    /** The daily time when no trade is taken, "HH:mm-HH:mm" (China time), or "" for none. */
    public String getNoTradeTime() {
        return noTradeTime;
    }

    private String value(String name, String otherwise) {
        String value = loaded.get(name);
        // Values are trimmed: " x " becomes "x".
        return value == null || value.trim().length() == 0 ? otherwise : value.trim();
    }
}
