/*
 * Immutable value holding one quick-available setting string. It can only be created through the
 * nested Builder, since the constructor is private; equality and hashing compare that string with
 * Guava's Objects helpers.
 */
package no.norsavik.minside.frontpage.callsettings;

import com.google.common.base.Objects;

public class CallsettingsModel {

    private String quickAvailableSetting;


    public String getQuickAvailableSetting() {
        return quickAvailableSetting;
    }

    public static class Builder {
        private String quickAvailableSetting;

        public Builder setQuickAvailableSetting(String quickAvailableSetting) {
            this.quickAvailableSetting = quickAvailableSetting;
            return this;
        }

        /**
         * Each build returns a new model holding the builder's current value, so one builder can
         * make several models; an unset value stays null.
         */
        public CallsettingsModel build() {
            CallsettingsModel model = new CallsettingsModel();
            model.quickAvailableSetting = quickAvailableSetting;

            return model;
        }
    }

    private CallsettingsModel() {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CallsettingsModel)) return false;

        CallsettingsModel c = (CallsettingsModel) o;
        return Objects.equal(quickAvailableSetting, c.quickAvailableSetting);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(quickAvailableSetting);
    }
}
