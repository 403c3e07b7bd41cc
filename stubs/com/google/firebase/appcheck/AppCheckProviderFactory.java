// Stand-in for com.google.firebase.appcheck.AppCheckProviderFactory (Firebase App Check).
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
