/*
 * Declares two operations: reading an age range scope string and setting a boolean user-age flag.
 */
package com.taptap.sdk.compilance.api

interface ComplianceService {
    fun getAgeRangeScope(): String

    fun withUserAgeInfo(withUserAge: Boolean)
}
