// Stand-in for the engine's policy store (ZMPolicyDataHelper): the user's int and boolean settings by policy id,
// kept in memory; a query of a setting never written fails.
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ZMPolicyDataHelper {
    private static final ZMPolicyDataHelper instance = new ZMPolicyDataHelper();

    @NonNull
    private final Map<Integer, Integer> intPolicies = new HashMap<>();
    @NonNull
    private final Map<Integer, Boolean> booleanPolicies = new HashMap<>();

    @NonNull
    public static ZMPolicyDataHelper getInstance() {
        return instance;
    }

    @NonNull
    public IntQueryResult queryIntPolicy(int id) {
        Integer value = intPolicies.get(id);
        return new IntQueryResult(value != null, value == null ? 0 : value);
    }

    @NonNull
    public BooleanQueryResult queryBooleanPolicy(int id) {
        Boolean value = booleanPolicies.get(id);
        return new BooleanQueryResult(value != null, value != null && value);
    }

    public void setIntPolicy(int id, int value) {
        intPolicies.put(id, value);
    }

    public void setBooleanPolicy(int id, boolean value) {
        booleanPolicies.put(id, value);
    }

    /** The same write as setBooleanPolicy; true once stored. */
    public boolean setBoolean(int id, boolean value) {
        setBooleanPolicy(id, value);
        return true;
    }

    public static class IntQueryResult {
        private final boolean success;
        private final int result;

        IntQueryResult(boolean success, int result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getResult() {
            return result;
        }
    }

    public static class BooleanQueryResult {
        private final boolean success;
        private final boolean result;

        BooleanQueryResult(boolean success, boolean result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean getResult() {
            return result;
        }
    }
}
