/*
 * Kinds of server environment; production is the only one defined.
 */
package com.vallelix

enum class EnvironmentType {
    PRODUCTION
}
