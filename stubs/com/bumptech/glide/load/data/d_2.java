// Stand-in for Glide (DataFetcher, obfuscated) internal type d_2: only the members that SupportAdapter.java calls; not used by the app's jobs.
package com.bumptech.glide.load.data;

public interface d_2 {
}
