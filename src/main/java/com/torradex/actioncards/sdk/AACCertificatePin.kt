/*
 * Wraps one pin hash string, as listed by AllowWithCertificatePins.
 */
package com.torradex.actioncards.sdk

data class AACCertificatePin(val pinHash: String)
