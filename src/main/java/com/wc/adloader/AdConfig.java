package com.wc.adloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad slots of a group, from the settings file ad_config.json beside this class:
 * {"group": [{"type": 4, "posId": "..."}, ...], ...}.
 */
public class AdConfig {
    private static final String SETTINGS = "ad_config.json";

    private final List<AdItem> items = new ArrayList<>();

    public static class AdItem {
        public final int type;
        public final String posId;

        public AdItem(int type, String posId) {
            this.type = type;
            this.posId = posId;
        }
    }

    /**
     * Loads the group's slots; text, when not empty, holds the slots of a group that the file lacks.
     */
    public void load(String group, String text) {
        items.clear();
        try (InputStream in = AdConfig.class.getResourceAsStream(SETTINGS)) {
            JSONArray slots = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray(group);
            if (slots == null && text != null && !text.isEmpty()) {
                slots = new JSONArray(text);
            }
            for (int i = 0; slots != null && i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                items.add(new AdItem(slot.getInt("type"), slot.getString("posId")));
            }
        } catch (IOException | JSONException e) {
            items.clear();
        }
    }

    public List<AdItem> getItems() {
        return items;
    }
}
