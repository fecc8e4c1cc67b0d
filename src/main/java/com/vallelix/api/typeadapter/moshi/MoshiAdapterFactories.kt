/*
 * Builds Moshi polymorphic adapter factories that read the JSON "type" field to choose which
 * subtype of UrlType or MenuItemModel to decode, and write that label back when encoding. Each
 * property getter builds a new factory on every read, so two reads give distinct but equivalent
 * factories.
 */
package com.vallelix.api.typeadapter.moshi

import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.module.data.model.domain.UrlType
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

class MoshiAdapterFactories {
    /**
     * Labels are matched exactly, so JSON with "type": "Web" decodes to UrlType.Web. No default
     * subtype is set, so an unregistered label makes decoding throw JsonDataException.
     */
    val urlTypeFactory: PolymorphicJsonAdapterFactory<UrlType>
        get() = PolymorphicJsonAdapterFactory.of(UrlType::class.java, "type")
                .withSubtype(UrlType.User::class.java, "User")
                .withSubtype(UrlType.Group::class.java, "Group")
                .withSubtype(UrlType.GroupsList::class.java, "GroupsList")
                .withSubtype(UrlType.Update::class.java, "Update")
                .withSubtype(UrlType.Event::class.java, "Event")
                .withSubtype(UrlType.EventsList::class.java, "EventsList")
                .withSubtype(UrlType.News::class.java, "News")
                .withSubtype(UrlType.Conversation::class.java, "Conversation")
                .withSubtype(UrlType.Organization::class.java, "Organization")
                .withSubtype(UrlType.People::class.java, "People")
                .withSubtype(UrlType.Drive::class.java, "Drive")
                .withSubtype(UrlType.TasksList::class.java, "TasksList")
                .withSubtype(UrlType.Web::class.java, "Web")
                .withSubtype(UrlType.File::class.java, "File")

    /**
     * A new menu item subtype needs its own withSubtype line here, or menus that hold it fail to
     * decode.
     */
    val menuItemModelFactory: PolymorphicJsonAdapterFactory<MenuItemModel>
        get() = PolymorphicJsonAdapterFactory.of(MenuItemModel::class.java, "type")
                .withSubtype(MenuItemModel.Feature::class.java, "Feature")
                .withSubtype(MenuItemModel.App::class.java, "App")
                .withSubtype(MenuItemModel.InternalLink::class.java, "InternalLink")
                .withSubtype(MenuItemModel.ExternalLink::class.java, "ExternalLink")
                .withSubtype(MenuItemModel.InternalDestination::class.java, "InternalDestination")
                .withSubtype(MenuItemModel.Page::class.java, "Page")

}
