/*
 * Holds one process-wide map from scene numbers to ad ids plus the selected scene; callers
 * register ids, select a scene, then read its id.
 */
package com.selnovex.ad.sdk;

import android.text.TextUtils;

import com.selnovex.ad.sdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class SceneIdManager {

    public int currentScene = -1;

    public Map<Integer, String> idsMap = new HashMap<>();

    private SceneIdManager() {

    }

    private static final SceneIdManager instance = new SceneIdManager();

    public static SceneIdManager getInstance() {
        return instance;
    }

    public void setCurrentScene(int currentScene) {
        this.currentScene = currentScene;
    }

    /**
     * Negative scenes and empty ids are ignored; a repeated scene overwrites its earlier id.
     */
    public void addParam(int scene, String sceneAdId) {
        if (scene >= 0 && !TextUtils.isEmpty(sceneAdId)) {
            idsMap.put(scene, sceneAdId);
        }
    }

    public String getCurrentParam() {
        Log.i("currentScene:" + currentScene);
        // Returns an empty string when no scene is selected or the scene has no id.
        if (currentScene == -1) {
            return "";
        } else {
            return idsMap.containsKey(currentScene) ? idsMap.get(currentScene) : "";
        }

    }

}
