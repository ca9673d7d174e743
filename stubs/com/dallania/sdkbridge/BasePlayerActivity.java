// Stand-in for the game's native bridge player activity (the Unity game's host activity): it
// makes itself Unity's current activity and creates each agent once, by class name.
package com.dallania.sdkbridge;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class BasePlayerActivity extends Activity {

    public static class UserInfo {
        public String UserId = "";
    }

    public static BasePlayerActivity mActivity;
    public static UserInfo userInfo = new UserInfo();

    private final Map<String, Object> agents = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        UnityPlayer.currentActivity = this;
    }

    public Object getAgent(String className) {
        Object agent = agents.get(className);
        if (agent == null) {
            try {
                agent = Class.forName(className).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no agent " + className, e);
            }
            agents.put(className, agent);
        }
        return agent;
    }
}
