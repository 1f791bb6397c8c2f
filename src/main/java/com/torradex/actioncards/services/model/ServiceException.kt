package com.torradex.actioncards.services.model

import com.torradex.actioncards.sdk.AACSDKException

/**
 * [AACSDKException] raised by the services layer, with an optional message.
 */
class ServiceException(msg: String = "") : AACSDKException(msg)
