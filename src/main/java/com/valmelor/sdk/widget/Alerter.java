/*
 * Each Builder setter forwards to a single platform AlertDialog.Builder and returns the same
 * Builder, so calls chain. show creates and displays the dialog in one step and hands it back so
 * the caller can dismiss it.
 */
package com.valmelor.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's dialogs: a thin wrapper over the platform AlertDialog.Builder.
 */
public class Alerter {

    private Alerter() {
    }

    public static class Builder {

        /**
         * Built from the caller's context, which must be able to host a dialog window, such as an
         * Activity.
         */
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog show() {
            return mBuilder.show();
        }
    }
}
