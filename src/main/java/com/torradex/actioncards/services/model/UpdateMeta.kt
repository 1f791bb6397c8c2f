package com.torradex.actioncards.services.model

/**
 * Operation of an outcome that updates stored data.
 */
class UpdateMeta : Operation()
