package com.torradex.actioncards.services.model

/**
 * Operation of an outcome whose call failed.
 */
class OperationMeta : Operation()
