// Stand-in for Glide internal type ImageHeaderParser.ImageType (named by its binary name): only what ImageHeaderParser.java uses (the type); not used by the app's jobs.
package com.bumptech.glide.load;

public enum ImageHeaderParser$ImageType {
}
