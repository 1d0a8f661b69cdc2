/*
 * Glide module that makes Glide prefer full 32-bit ARGB_8888 decoding for images and registers no
 * extra components.
 */
package com.mivorio.dev707482.app749965;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
   @Override
   public final void applyOptions(final android.content.Context context, final GlideBuilder builder)
   {
      builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
   }

   @Override
   public void registerComponents(android.content.Context context, com.bumptech.glide.Glide glide)
   {
   }
}
