/*
 * Stand-in for Firebase Installations' PersistedInstallationEntry, which no registry serves: the
 * stored installation (id, registration state, auth token and its lifetime), as the project's
 * app.auth classes read it.
 */
package com.google.firebase.installations.local;

public abstract class PersistedInstallationEntry {
    public abstract String getFirebaseInstallationId();

    public abstract String getAuthToken();

    public abstract long getExpiresInSecs();

    public abstract long getTokenCreationEpochInSecs();

    public abstract boolean isUnregistered();

    public abstract boolean isRegistered();

    public abstract boolean isErrored();
}
