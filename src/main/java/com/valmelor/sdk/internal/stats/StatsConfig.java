/*
 * Holds statistics settings parsed by Gson from the config reply, in two nested groups of int
 * fields. @SerializedName ties each field to a JSON key. Java fields can be renamed freely, but
 * the annotation strings must match the server's keys. @Keep stops the shrinker from stripping or
 * renaming the classes. StatsConfigManager also builds these objects through the setters when it
 * reads the cached copy.
 */
package com.valmelor.sdk.internal.stats;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class StatsConfig {

    /**
     * A group stays null when its JSON key is absent. readStatsConfig always fills both groups, so
     * only objects parsed from the server can have a null group.
     */
    @SerializedName("gdt")
    private GDTConfig gdtConfig;
    @SerializedName("toutiao")
    private TeaConfig teaConfig;

    public void setGdtConfig(GDTConfig gdtConfig) {
        this.gdtConfig = gdtConfig;
    }

    public void setTeaConfig(TeaConfig teaConfig) {
        this.teaConfig = teaConfig;
    }

    public GDTConfig getGdtConfig() {
        return gdtConfig;
    }

    public TeaConfig getTeaConfig() {
        return teaConfig;
    }

    /**
     * StatsConfigManager copies these values one by one into SharedPreferences. A new field here
     * also needs a key there, or it is lost from the cached copy.
     */
    @Keep
    public static class GDTConfig {
        /**
         * The values are stored and returned unchanged. The defaults used when a cached key is
         * missing are set in StatsConfigManager.readStatsConfig.
         */
        @SerializedName("gd_type")
        private int enabled;
        @SerializedName("gd_pay_num")
        private int paymentLimit;
        @SerializedName("gd_is_reg_date")
        private int registration;
        @SerializedName("gd_is_pay_money")
        private int paymentMoney;
        @SerializedName("gd_retain")
        private int secondStay;

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public void setPaymentLimit(int paymentLimit) {
            this.paymentLimit = paymentLimit;
        }

        public void setRegistration(int registration) {
            this.registration = registration;
        }

        public void setPaymentMoney(int paymentMoney) {
            this.paymentMoney = paymentMoney;
        }

        public void setSecondStay(int secondStay) {
            this.secondStay = secondStay;
        }

        public int getEnabled() {
            return enabled;
        }

        public int getPaymentLimit() {
            return paymentLimit;
        }

        public int getRegistration() {
            return registration;
        }

        public int getPaymentMoney() {
            return paymentMoney;
        }

        public int getSecondStay() {
            return secondStay;
        }

        @Override
        public String toString() {
            return "GDTConfig{" +
                    "enabled=" + enabled +
                    ", paymentLimit=" + paymentLimit +
                    ", registration=" + registration +
                    ", paymentMoney=" + paymentMoney +
                    ", secondStay=" + secondStay +
                    '}';
        }
    }

    @Keep
    public static class TeaConfig {
        /**
         * Uses the same field names as GDTConfig but reads different JSON keys, and has no
         * paymentMoney or secondStay.
         */
        @SerializedName("toutiao_type")
        private int enabled;
        @SerializedName("pay_num")
        private int paymentLimit;
        @SerializedName("is_reg_date")
        private int registration;

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public void setPaymentLimit(int paymentLimit) {
            this.paymentLimit = paymentLimit;
        }

        public void setRegistration(int registration) {
            this.registration = registration;
        }

        public int getEnabled() {
            return enabled;
        }

        public int getPaymentLimit() {
            return paymentLimit;
        }

        public int getRegistration() {
            return registration;
        }

        @Override
        public String toString() {
            return "TeaConfig{" +
                    "enabled=" + enabled +
                    ", paymentLimit=" + paymentLimit +
                    ", registration=" + registration +
                    '}';
        }
    }
}
