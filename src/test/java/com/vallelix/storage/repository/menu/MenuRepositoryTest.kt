/*
 * Checks that MenuRepository stores a network's menu items of every subtype, and that a separate
 * instance reads them back equal, in order, and with the same EventsList instance; a key with
 * nothing saved gives an empty list.
 */
package com.vallelix.storage.repository.menu

import com.vallelix.module.data.model.domain.IconModel
import com.vallelix.module.data.model.domain.MenuItemEntryType
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.module.data.model.domain.UrlType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class MenuRepositoryTest {
    @Test
    fun menuItemsOfEverySubtypeComeBackAsSaved() {
        // This icon has a name and glyph but no image URL, while the external link's icon has only
        // a URL, so both shapes make the round trip.
        val icon = IconModel("tasks", "\uf0ae", null)
        val items = listOf(
            MenuItemModel.Feature(URI("https://net.example/tasks"), "Tasks", icon, MenuItemEntryType.TASKS),
            MenuItemModel.InternalDestination(URI("https://net.example/events"), "Events", icon, UrlType.EventsList),
            MenuItemModel.InternalDestination(URI("https://net.example/groups/g1"), "Sales", icon, UrlType.Group("g1")),
            MenuItemModel.ExternalLink(URI("https://other.example/"), "Other", IconModel(null, null, "https://i.example/x.png"), MenuItemEntryType.UNKNOWN),
        )
        // Saved under the network key "net", which the read below uses.
        MenuRepository(RuntimeEnvironment.getApplication()).save("net", items)

        val read = MenuRepository(RuntimeEnvironment.getApplication()).getMenu("net")
        assertEquals(items, read)
        // assertSame shows reading back gives the EventsList object itself, not an equal copy.
        assertSame(UrlType.EventsList, (read[1] as MenuItemModel.InternalDestination).urlType)
        // Nothing was saved under "other", so reading it gives an empty list.
        assertTrue(MenuRepository(RuntimeEnvironment.getApplication()).getMenu("other").isEmpty())
    }
}
