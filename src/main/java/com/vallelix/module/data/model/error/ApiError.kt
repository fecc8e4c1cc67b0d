package com.vallelix.module.data.model.error

import com.google.gson.JsonParser

/**
 * An error answer of the API, e.g. {"code": "unknown_email_address", "message": "..."}.
 */
class ApiError(val code: Code, message: String? = null) : Exception(message) {

    enum class Code {
        UNKNOWN_EMAIL_ADDRESS,
        UNKNOWN,
    }

    companion object {
        /**
         * Builds the error from a response body; a body that is not such an object, or an unknown
         * code, gives Code.UNKNOWN.
         */
        fun fromBody(body: String?): ApiError {
            val json = runCatching { JsonParser.parseString(body.orEmpty()).asJsonObject }.getOrNull()
            val codeText = json?.get("code")?.takeIf { it.isJsonPrimitive }?.asString
            val code = Code.values().firstOrNull { it.name.equals(codeText, ignoreCase = true) } ?: Code.UNKNOWN
            val message = json?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
            return ApiError(code, message)
        }
    }
}
