package com.mivorio.dev707482.app749965;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
   @Override
   public final void a(final f_2 builder)
   {
      // Decodes images as full 32-bit ARGB instead of a lower-memory format.
      builder.g = DecodeFormat.PREFER_ARGB_8888;
   }
}
