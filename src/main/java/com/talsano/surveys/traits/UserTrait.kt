package com.talsano.surveys.traits

data class UserTrait(
    val key: String,
    val value: String?
)
