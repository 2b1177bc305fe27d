package com.dalnotra.attribution.listener;

/**
 * Asked before any device identifier is read: true means the user has agreed to the privacy
 * policy.
 */
public interface PrivacyPolicyListener {
    boolean isPrivacyAgreed();
}
