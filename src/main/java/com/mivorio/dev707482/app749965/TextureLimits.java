package com.mivorio.dev707482.app749965;

/**
 * The largest bitmap size a canvas draws: 2048 px until MaxTextureSizeView or
 * MaxTextureSizeLinearLayout records the hardware canvas's real limits.
 */
public class TextureLimits {
    /**
     * Mutable statics, read each time a viewer page builds its Glide request.
     */
    public static int maxWidth = 2048, maxHeight = 2048;
}
