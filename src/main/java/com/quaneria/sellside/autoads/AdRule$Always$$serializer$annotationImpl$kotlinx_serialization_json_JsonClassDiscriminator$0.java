package com.quaneria.sellside.autoads;

import java.lang.annotation.Annotation;
import java.util.Objects;

import kotlinx.serialization.json.JsonClassDiscriminator;

/**
 * Runtime instance of the JsonClassDiscriminator annotation holding one discriminator string.
 * equals and hashCode depend only on that string.
 */
public final class AdRule$Always$$serializer$annotationImpl$kotlinx_serialization_json_JsonClassDiscriminator$0
        implements JsonClassDiscriminator {
    private final String discriminator;

    public AdRule$Always$$serializer$annotationImpl$kotlinx_serialization_json_JsonClassDiscriminator$0(String discriminator) {
        this.discriminator = discriminator;
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return JsonClassDiscriminator.class;
    }

    @Override
    public final String discriminator() {
        return discriminator;
    }

    @Override
    public final boolean equals(Object other) {
        // Any JsonClassDiscriminator implementation can compare equal, not only this class, as
        // long as the discriminator strings match.
        if (!(other instanceof JsonClassDiscriminator)) {
            return false;
        }

        // The only member is the String "discriminator", compared by value
        if (!Objects.equals(this.discriminator(), ((JsonClassDiscriminator) other).discriminator())) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Depends only on the discriminator, so instances that are equal under equals() hash
        // alike.
        return discriminator.hashCode() ^ 0x2a300764;
    }

    @Override
    public final String toString() {
        return "@kotlinx.serialization.json.JsonClassDiscriminator(discriminator=" + discriminator + ")";
    }
}
