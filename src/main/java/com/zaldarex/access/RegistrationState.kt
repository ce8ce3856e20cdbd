/*
 * Lists the registration steps, in declared order, from name to verification.
 */
package com.zaldarex.access

enum class RegistrationState {
    NAME,
    USERNAME,
    EMAIL,
    BIO,
    PASSWORD,
    CONFIRMATION,
    VERIFICATION,
}
