package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.traits.UserTrait

interface AudienceUserFilterAttribute {
    fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean
}
