/*
 * Local stand-in for Google Analytics' HitBuilders (play-services-analytics-impl, which no
 * registry here serves), written from the app's calls: the builders only build the hit map that
 * Tracker.send logs.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Shared part of the builders. The setters return the concrete builder, so a chain of them
     * can be assigned to, say, EventBuilder.
     */
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> hit = new LinkedHashMap<>();

        protected HitBuilder(String hitType) {
            hit.put("hitType", hitType);
        }

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            hit.put(key, value);
            return (T) this;
        }

        /**
         * Stored under "cd" + index, e.g. "cd1".
         */
        public T setCustomDimension(int index, String dimension) {
            return set("cd" + index, dimension);
        }

        /**
         * A copy, so later setter calls do not change a map that was already built.
         */
        public Map<String, String> build() {
            return new LinkedHashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", Long.toString(value));
        }
    }
}
