/*
 * Declares an empty class with no fields, constructor parameters or behavior.
 */
package com.vallelix.module.data.model.api.response

class `FeaturedResponse$Link_$$ExternalSynthetic0`
