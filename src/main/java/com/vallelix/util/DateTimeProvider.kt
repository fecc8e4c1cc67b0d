/*
 * Supplies the device's default time zone as a ThreeTen ZoneId, injectably.
 */
package com.vallelix.util

import org.threeten.bp.ZoneId
import javax.inject.Inject

/** The device's clock settings. */
class DateTimeProvider @Inject constructor() {
    fun getDefaultZoneId(): ZoneId = ZoneId.systemDefault()
}
