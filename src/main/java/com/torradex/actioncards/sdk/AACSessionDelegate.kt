/*
 * Empty deprecated class, whose AACSingleCardView create overloads ignore it or throw.
 */
package com.torradex.actioncards.sdk

@Deprecated("AACSessionDelegate has been deprecated. Please set your " +
        "authentication token handler on `AACSDK` instead, by calling <add method name here>.")
open class AACSessionDelegate
