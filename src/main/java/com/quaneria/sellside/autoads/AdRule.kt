package com.quaneria.sellside.autoads

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Decides whether a format's ad may be shown at an opportunity. In JSON the rule is named by its
 * "type", for example {"type": "always"}.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@JsonClassDiscriminator("type")
sealed class AdRule {
    /**
     * Every opportunity may show an ad.
     */
    @Serializable
    @SerialName("always")
    class Always : AdRule()

    /**
     * No opportunity shows an ad.
     */
    @Serializable
    @SerialName("never")
    class Never : AdRule()
}
