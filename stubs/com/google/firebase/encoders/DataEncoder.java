// Stand-in for Firebase encoders internal type DataEncoder: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.encoders;

import java.io.IOException;
import java.io.Writer;

public interface DataEncoder {
    void encode(Object object, Writer writer) throws IOException;
}
