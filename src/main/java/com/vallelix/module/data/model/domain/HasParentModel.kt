/*
 * A message that sits under another one, which parentEid identifies.
 */
package com.vallelix.module.data.model.domain

interface HasParentModel : MessageModel {
    val parentEid: String
}
