// Stand-in for androidx.emoji2 (MetadataRepoLoaderCallback, obfuscated under a Glide name) internal type d_2: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.bumptech.glide;

public class d_2 {
    public void q(Throwable error) {
    }
}
