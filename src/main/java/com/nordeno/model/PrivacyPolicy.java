/*
 * Wraps the privacy policy text that DataLoader reads from the about record.
 */
package com.nordeno.model;

public class PrivacyPolicy {

    private String text;

    public PrivacyPolicy(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
