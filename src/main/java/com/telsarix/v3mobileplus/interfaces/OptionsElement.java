/*
 * Carries four scan settings as an immutable value: Builder collects them with chained setters,
 * build copies them into a new OptionsElement, and toString renders them as a JSON object. The
 * fields are final primitives, so one Builder can produce several independent snapshots.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan options handed to V3 Mobile Plus when the session starts. Made through Builder;
 * toString gives the options as JSON text.
 */
public class OptionsElement {

    private final boolean excludeDeletedApps;
    private final boolean excludeExceptionApps;
    private final int timeout;
    /**
     * Bit flags of the root check. Bit 0x400 is SecureViewController.EXCEPT_TEAMVIEWER_HOST.
     */
    private final int rootCheckScope;

    /**
     * Copies the builder's current values; later builder changes do not reach this object.
     */
    private OptionsElement(Builder builder) {
        excludeDeletedApps = builder.excludeDeletedApps;
        excludeExceptionApps = builder.excludeExceptionApps;
        timeout = builder.timeout;
        rootCheckScope = builder.rootCheckScope;
    }

    public boolean isExcludeDeletedApps() {
        return excludeDeletedApps;
    }

    public boolean isExcludeExceptionsApps() {
        return excludeExceptionApps;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRootCheckScope() {
        return rootCheckScope;
    }

    @Override
    public String toString() {
        // Keys match the field names; with Builder defaults the object holds false, false, 0 and
        // 0.
        JSONObject json = new JSONObject();
        try {
            json.put("excludeDeletedApps", excludeDeletedApps);
            json.put("excludeExceptionApps", excludeExceptionApps);
            json.put("timeout", timeout);
            json.put("rootCheckScope", rootCheckScope);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to keep toString's signature.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static class Builder {
        /**
         * Defaults used when a setter is never called: both exclusions off, timeout 0 and no
         * root-check bits set.
         */
        private boolean excludeDeletedApps = false;
        private boolean excludeExceptionApps = false;
        private int timeout = 0;
        private int rootCheckScope = 0;

        public Builder(Context context) {
        }

        public Builder setExcludeDeletedApps(boolean excludeDeletedApps) {
            this.excludeDeletedApps = excludeDeletedApps;
            return this;
        }

        public Builder setExcludeExceptionApps(boolean excludeExceptionApps) {
            this.excludeExceptionApps = excludeExceptionApps;
            return this;
        }

        public Builder setTimeOut(int timeout) {
            // Stored as given, with no range or sign check here.
            this.timeout = timeout;
            return this;
        }

        public Builder setRootCheckScope(int rootCheckScope) {
            this.rootCheckScope = rootCheckScope;
            return this;
        }

        public OptionsElement build() {
            return new OptionsElement(this);
        }
    }
}
