package org.devio.takephoto.compress;

import org.devio.takephoto.model.LubanOptions;

/** Stands in for TakePhoto's CompressConfig (no registry serves the library): limits a picked photo is compressed to. */
public class CompressConfig {
    private final LubanOptions options;
    private boolean reserveRaw = true;

    private CompressConfig(LubanOptions options) {
        this.options = options;
    }

    public static CompressConfig ofLuban(LubanOptions options) {
        return new CompressConfig(options);
    }

    public CompressConfig enableReserveRaw(boolean reserveRaw) {
        this.reserveRaw = reserveRaw;
        return this;
    }

    public LubanOptions getLubanOptions() {
        return options;
    }

    public boolean isReserveRaw() {
        return reserveRaw;
    }
}
