/*
 * A message that carries the signed-in user's like state for its like button.
 */
package com.vallelix.ui.models

interface Likeable : Message {
    val isLiked: Boolean
}
