/*
 * Supplies four icon glyph strings from Android string resources. Each getter reads its resource
 * through the context again on every access.
 */
package com.vallelix.usecase

import android.content.Context
import nl.vallelix.facilicom.R

class IconStringProvider(val context: Context) {
  val globe: String
    get() = context.getString(R.string.fa_globe)
  val building: String
    get() = context.getString(R.string.fa_building)
  val sitemap: String
    get() = context.getString(R.string.fa_sitemap)
  val users: String
    get() = context.getString(R.string.fa_users)
}
