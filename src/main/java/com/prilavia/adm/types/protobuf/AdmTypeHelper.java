/*
 * Converts between java.util.UUID and the AdmUUID protobuf message by copying the most and least
 * significant 64-bit halves unchanged in each direction.
 */
package com.prilavia.adm.types.protobuf;

import java.util.UUID;

public class AdmTypeHelper {

	public static final UUID toUUID(AdmTypes.AdmUUID message) {
        return new UUID(message.getMostSigBits(), message.getLeastSigBits());
	}

    public static final AdmTypes.AdmUUID toAdmUUID(UUID val) {
        final AdmTypes.AdmUUID.Builder builder = AdmTypes.AdmUUID.newBuilder();
        builder.setLeastSigBits(val.getLeastSignificantBits());
        builder.setMostSigBits(val.getMostSignificantBits());
        return builder.build();
    }

}
