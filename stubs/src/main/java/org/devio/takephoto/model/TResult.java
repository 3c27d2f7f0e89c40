package org.devio.takephoto.model;

/** Stands in for TakePhoto's TResult (no registry serves the library): what a pick hands back. */
public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
