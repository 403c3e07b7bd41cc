// Stand-in for Firebase encoders internal type EncodingException: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.encoders;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
