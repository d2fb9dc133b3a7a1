/*
 * Checks the protobuf classes for the ADM support types. A random UUID goes to an AdmUUID, is
 * serialized, is parsed back and is converted again. The file descriptor must report its package,
 * its first three message types in order, two extensions with field numbers 50000 and 50001, and a
 * text form of the UUID built from bits 1 and 2. A big decimal with scale 3 and unscaled bytes 7
 * and -1 must survive a byte round trip. An AdmUUID builder with only its least significant bits
 * set must fail to build.
 */
package com.prilavia.adm.types.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.UninitializedMessageException;

public class AdmTypesTest {

    @Test
    public void uuidRoundTripsThroughAdmUUID() throws Exception {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = AdmTypeHelper.toAdmUUID(uuid).toByteArray();
        assertEquals(uuid, AdmTypeHelper.toUUID(AdmTypes.AdmUUID.parseFrom(bytes)));
    }

    @Test
    public void descriptorLoads() {
        FileDescriptor descriptor = AdmTypes.getDescriptor();
        assertEquals("com.prilavia.adm.types.protobuf", descriptor.getPackage());
        assertEquals(Arrays.asList("AdmBigInteger", "AdmBigDecimal", "AdmUUID"),
                Arrays.asList(descriptor.getMessageTypes().get(0).getName(), descriptor.getMessageTypes().get(1).getName(), descriptor.getMessageTypes().get(2).getName()));
        assertEquals(2, descriptor.getExtensions().size());
        assertEquals(50000, AdmTypes.stringvalue.getDescriptor().getNumber());
        assertEquals(50001, AdmTypes.enumType.getDescriptor().getNumber());
        assertTrue(AdmTypeHelper.toAdmUUID(new UUID(1, 2)).toString().contains("mostSigBits: 1"));
    }

    @Test
    public void bigDecimalRoundTrips() throws Exception {
        AdmTypes.AdmBigDecimal decimal = AdmTypes.AdmBigDecimal.newBuilder()
                .setScale(3)
                .setUnscaled(AdmTypes.AdmBigInteger.newBuilder().addBytes(7).addBytes(-1))
                .build();
        AdmTypes.AdmBigDecimal parsed = AdmTypes.AdmBigDecimal.parseFrom(decimal.toByteArray());
        assertEquals(3, parsed.getScale());
        assertEquals(Arrays.asList(7, -1), parsed.getUnscaled().getBytesList());
    }

    @Test(expected = UninitializedMessageException.class)
    public void uuidWithoutRequiredFieldFailsBuild() {
        // The builder is asked first, so a builder that wrongly called itself complete fails the
        // test with an assertion error instead of reaching the expected exception.
        assertFalse(AdmTypes.AdmUUID.newBuilder().setLeastSigBits(1).isInitialized());
        AdmTypes.AdmUUID.newBuilder().setLeastSigBits(1).build();
    }
}
