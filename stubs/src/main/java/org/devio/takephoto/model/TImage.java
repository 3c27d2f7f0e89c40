package org.devio.takephoto.model;

/** Stands in for TakePhoto's TImage (no registry serves the library): the picked file and its compressed copy. */
public class TImage {
    private final String originalPath, compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
