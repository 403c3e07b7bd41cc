// Stand-in for Firebase Firestore (a generated message, renamed) internal type StructField: only what StructMessage.java uses (the type); not used by the app's jobs.
package app.structs;

public final class StructField {
}
