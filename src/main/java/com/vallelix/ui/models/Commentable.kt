package com.vallelix.ui.models

/** A message that opens its comments when its comment button is tapped. */
interface Commentable : Message
