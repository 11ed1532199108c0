/*
 * Small UI and hashing helpers that each screen creates its own copy of: status bar colouring, a
 * long Snackbar for refusals and errors, a short Toast for success, and the SHA-256 hex digest
 * that Login and Password compare with stored pd values.
 */
package org.galrinex.ceng;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppConfig {

    public void setStatusBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public void displayMsg(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }

    public void success(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Hex SHA-256 of text: how passwords are kept under pd. */
    public String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase hex digits, so the result is
            // always 64 characters long; a byte of -1 prints as "ff" because %x formats a negative
            // Byte as its unsigned 8-bit value.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm on every Java platform; rethrowing it unchecked
            // spares callers a try block.
            throw new IllegalStateException(e);
        }
    }
}
