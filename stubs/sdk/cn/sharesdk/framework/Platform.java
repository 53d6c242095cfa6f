// Stand-in for ShareSDK's share target (cn.sharesdk.framework.Platform) and its share parameters. ShareParams
// keeps its values in the private map "params" of its superclass, where the app reaches in by reflection.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_IMAGE = 2;

    public static class Params {
        private HashMap<String, Object> params = new HashMap<>();

        public void set(String key, Object value) {
            params.put(key, value);
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }

    public static class ShareParams extends Params {
        public void setShareType(int shareType) {
            set("shareType", shareType);
        }
    }

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
