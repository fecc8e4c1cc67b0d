/*
 * Resolves a raw group type string into a GenericGroup, wrapped in a Maybe. Basic types wrap the
 * type directly, and organizational types also need a localized name for the network. Unknown
 * types, or names that can't be parsed, give an empty Maybe.
 */
package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.gojuno.koptional.toOptional
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.LocalizedGroupType
import com.vallelix.module.data.model.domain.toGroupType
import com.vallelix.usecase.model.GenericGroup
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

class GetLocalizedGroupUseCase(private val getGroupTypesUseCase: GetGroupTypesUseCase) {
    /**
     * Returning null inside the callable is turned into an Optional, which filterSome drops, so
     * the Maybe completes empty instead of erroring.
     */
    fun execute(networkEid: String, groupType: String): Maybe<GenericGroup> = Single.fromCallable {
        getLocalizedGroupType(groupType, networkEid).toOptional()
    }.filterSome()

    private fun getLocalizedGroupType(groupType: String, networkEid: String): GenericGroup? {
        val type = GroupType.values().toGroupType(groupType)
        return when (type) {
            GroupType.PRIVATE,
            GroupType.RESTRICTED,
            GroupType.PUBLIC,
            GroupType.SECRET,
            GroupType.NETWORK,
            GroupType.BASIC -> GenericGroup.Basic(type)
            GroupType.ORGANIZATION,
            GroupType.BUSINESS_UNIT,
            GroupType.LOCAL_DEPARTMENT,
            GroupType.DEPARTMENT -> {
                // This looks up the network-specific name by the type's raw type value. If
                // LocalizedGroupType.parse returns null, the whole function returns null.
                val localizedGroupType = getGroupTypesUseCase.getGroupTypeName(networkEid, type.type)
                GenericGroup.Organizational(
                    type,
                    LocalizedGroupType.parse(localizedGroupType) ?: return null
                )
            }
            GroupType.UNKNOWN -> null
        }
    }
}
