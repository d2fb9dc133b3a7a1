/*
 * Defines three protocol buffer message types and two string-valued extensions on enum options,
 * with a builder for each message. AdmBigInteger holds a list of int32 values, AdmBigDecimal pairs
 * a required int32 scale with a required AdmBigInteger, and AdmUUID holds two required int64
 * fields. Apart from each default instance, messages are produced by their builders, which parse
 * wire input, merge other messages and track state in bit masks; built messages memoize their
 * encoded size and required-field check. The static initializer at the bottom parses the embedded
 * file descriptor and binds each message's descriptor, reflective accessor table and both
 * extensions, so every getDescriptor call depends on that initializer having run.
 */
package com.prilavia.adm.types.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.List;

/**
 * Outer holder for the message classes, the extensions and the shared descriptor state; it cannot
 * be instantiated because its only constructor is private.
 */
public final class AdmTypes {
  private AdmTypes() {}
  /**
   * Adds both extensions to the registry, so EnumValueOptions or EnumOptions parsed with this
   * registry expose their values as typed strings instead of leaving them as unknown fields. Call
   * it before parsing options that carry them.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registry.add(com.prilavia.adm.types.protobuf.AdmTypes.stringvalue);
    registry.add(com.prilavia.adm.types.protobuf.AdmTypes.enumType);
  }
  /**
   * Immutable message with one repeated int32 field and no required fields, so every instance is
   * initialized. The list it holds is unmodifiable and may be shared with the builder that made it
   * until that builder next changes its list.
   */
  public static final class AdmBigInteger extends
      GeneratedMessage
      implements AdmBigIntegerOrBuilder {
    // Use AdmBigInteger.newBuilder() to construct.
    private AdmBigInteger(Builder builder) {
      super(builder);
    }
    /**
     * Used only for the default instance; its fields stay unset until initFields runs in the
     * static block below.
     */
    private AdmBigInteger(boolean noInit) {}
    
    /**
     * Singleton with an empty list; the typed merge compares against it by identity to skip work.
     */
    private static final AdmBigInteger defaultInstance;
    public static AdmBigInteger getDefaultInstance() {
      return defaultInstance;
    }
    
    public AdmBigInteger getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmBigInteger_descriptor;
    }
    
    /**
     * Reflection support; the table is built in the outer static initializer from the descriptor
     * and the accessor name "Bytes".
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmBigInteger_fieldAccessorTable;
    }
    
    // repeated int32 bytes = 1;
    public static final int BYTES_FIELD_NUMBER = 1;
    /**
     * In a built message this is always an unmodifiable or empty list, either from buildPartial or
     * from initFields, so getBytesList can hand it out directly.
     */
    private List<Integer> bytes_;
    public List<Integer> getBytesList() {
      return bytes_;
    }
    public int getBytesCount() {
      return bytes_.size();
    }
    /**
     * Unboxes the stored Integer; an index outside 0 to getBytesCount() - 1 throws
     * IndexOutOfBoundsException from List.get.
     */
    public int getBytes(int index) {
      return bytes_.get(index);
    }
    
    private void initFields() {
      bytes_ = java.util.Collections.emptyList();
    }
    /**
     * -1 means not yet computed, 1 true and 0 false; caching holds because a built message does
     * not change.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * With no required fields the check always ends in true; the cache only spares the branch on
     * later calls.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Each element goes out as its own tag-8 varint (field 1, wire type 0) rather than as one
     * packed run, followed by any unknown fields kept from parsing.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Fills memoizedSerializedSize before writing; the returned value is not used here.
      getSerializedSize();
      for (int i = 0; i < bytes_.size(); i++) {
        output.writeInt32(1, bytes_.get(i));
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Sums each element's varint length, adds one tag byte per element, then adds unknown fields.
     * For bytes [1, 300]: 1 + 2 = 3 data bytes and 2 tag bytes give 5. A negative element such as
     * -1 takes 10 varint bytes because int32 values are sign-extended to 64 bits, so it costs 11
     * with its tag.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      {
        int dataSize = 0;
        for (int i = 0; i < bytes_.size(); i++) {
          dataSize += CodedOutputStream
            .computeInt32SizeNoTag(bytes_.get(i));
        }
        size += dataSize;
        // One byte per element suffices for the tag because field 1 with wire type 0 encodes as
        // the single byte 8.
        size += 1 * getBytesList().size();
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    /**
     * Java serialization writes whatever replacement object the superclass supplies instead of
     * this instance's fields.
     */
    @java.lang.Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Every parseFrom variant merges the input into a fresh builder and finishes with buildParsed,
     * which would report missing required fields as InvalidProtocolBufferException; for this type
     * that cannot occur because isInitialized always returns true.
     */
    public static AdmBigInteger parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static AdmBigInteger parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static AdmBigInteger parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static AdmBigInteger parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static AdmBigInteger parseFrom(InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static AdmBigInteger parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a varint length prefix and then that many bytes; returns null when mergeDelimitedFrom
     * reports that the stream ended before any prefix.
     */
    public static AdmBigInteger parseDelimitedFrom(InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static AdmBigInteger parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static AdmBigInteger parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static AdmBigInteger parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype by merging it into an empty builder, so the builder adopts the
     * prototype's list without copying until it first changes it.
     */
    public static Builder newBuilder(AdmBigInteger prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Creates a builder tied to a parent, so its onChanged calls notify an enclosing builder, as
     * when this message sits inside another message's field builder.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable counterpart of AdmBigInteger. Bit 0x1 of bitField0_ records whether bytes_ is a
     * private ArrayList this builder may write to, not whether the field is present.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements AdmBigIntegerOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmBigInteger_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmBigInteger_fieldAccessorTable;
      }
      
      // Construct using com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.newBuilder()
      private Builder() {
        super();
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * This message has no nested message fields, so the flag check has nothing to set up.
       */
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Resets to the shared empty list and drops the ownership bit, so the next add copies into a
       * new ArrayList instead of writing to the shared one.
       */
      public Builder clear() {
        super.clear();
        bytes_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      
      /**
       * Goes through buildPartial, which freezes this builder's list, so the clone and the
       * original then share one unmodifiable list and each copies it on its next change.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.getDescriptor();
      }
      
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger getDefaultInstanceForType() {
        return com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException when required fields are missing; for this type the
       * check always passes.
       */
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger build() {
        com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Same check as build, but a failure is reported as InvalidProtocolBufferException, the type
       * parseFrom callers expect.
       */
      private com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger buildParsed()
          throws InvalidProtocolBufferException {
        com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Hands the current list to the new message without copying it.
       */
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger buildPartial() {
        com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger result = new com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger(this);
        // If the builder owns a mutable ArrayList, wrap it unmodifiable and give up ownership; a
        // later setBytes or addBytes then copies first through ensureBytesIsMutable, so the built
        // message never sees later builder changes.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          bytes_ = java.util.Collections.unmodifiableList(bytes_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.bytes_ = bytes_;
        onBuilt();
        return result;
      }
      
      /**
       * Uses the typed merge for an AdmBigInteger and falls back to the superclass's
       * descriptor-driven merge for any other message.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger) {
          return mergeFrom((com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Appends other's elements after this builder's: for this [1, 2] and other [3], the result
       * is [1, 2, 3]. Unknown fields from other are merged as well.
       */
      public Builder mergeFrom(com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger other) {
        // The identity check against the default instance skips a merge that could add nothing.
        if (other == com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.getDefaultInstance()) return this;
        if (!other.bytes_.isEmpty()) {
          // An empty builder adopts other's unmodifiable list as is and clears ownership,
          // deferring the copy until the next change.
          if (bytes_.isEmpty()) {
            bytes_ = other.bytes_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureBytesIsMutable();
            bytes_.addAll(other.bytes_);
          }
          onChanged();
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public final boolean isInitialized() {
        return true;
      }
      
      /**
       * Reads tags until the input ends, appending every field 1 value and keeping any other field
       * in the unknown-field set, which is attached to the builder before each return. Each tag is
       * (field number << 3) | wire type.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the existing unknown fields so that repeated merges keep those already
        // gathered.
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of the input, which ends this message.
            case 0:
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              // parseUnknownField stores the field and returns true, or returns false on an
              // end-group tag, which also ends this message.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            // Tag 8 is field 1 with wire type 0: a single unpacked varint element.
            case 8: {
              ensureBytesIsMutable();
              bytes_.add(input.readInt32());
              break;
            }
            // Tag 10 is field 1 with wire type 2: a packed run. The length is pushed as a limit so
            // the loop stops at the run's end, and popLimit restores the enclosing limit. A 3-byte
            // run holding 1 and 300 yields two elements, since 300 needs two varint bytes.
            case 10: {
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              while (input.getBytesUntilLimit() > 0) {
                addBytes(input.readInt32());
              }
              input.popLimit(limit);
              break;
            }
          }
        }
      }
      
      private int bitField0_;
      
      // repeated int32 bytes = 1;
      private List<Integer> bytes_ = java.util.Collections.emptyList();
      /**
       * Copy-on-write: when the list is the shared empty list or one shared with a built message
       * or merge source, replace it with a private ArrayList copy and mark it owned. Each method
       * that adds or sets elements calls this first.
       */
      private void ensureBytesIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          bytes_ = new ArrayList<Integer>(bytes_);
          bitField0_ |= 0x00000001;
         }
      }
      /**
       * Returns a read-only view rather than a copy, so it reflects later changes to the same
       * list; once ensureBytesIsMutable swaps in a new list, an earlier view still shows the old
       * one.
       */
      public List<Integer> getBytesList() {
        return java.util.Collections.unmodifiableList(bytes_);
      }
      public int getBytesCount() {
        return bytes_.size();
      }
      public int getBytes(int index) {
        return bytes_.get(index);
      }
      /**
       * Copies the list if needed, then replaces the element; an index outside the list throws
       * IndexOutOfBoundsException from ArrayList.set.
       */
      public Builder setBytes(
          int index, int value) {
        ensureBytesIsMutable();
        bytes_.set(index, value);
        onChanged();
        return this;
      }
      public Builder addBytes(int value) {
        ensureBytesIsMutable();
        bytes_.add(value);
        onChanged();
        return this;
      }
      /**
       * Ensures ownership, then adds each value from the iterable through the base-class helper.
       */
      public Builder addAllBytes(
          Iterable<? extends Integer> values) {
        ensureBytesIsMutable();
        super.addAll(values, bytes_);
        onChanged();
        return this;
      }
      /**
       * Drops the owned list entirely rather than emptying it, which also leaves any list shared
       * with a built message untouched.
       */
      public Builder clearBytes() {
        bytes_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:com.prilavia.adm.types.protobuf.AdmBigInteger)
    }
    
    static {
      // The noInit constructor leaves bytes_ null, so initFields must run to give the default
      // instance its empty list.
      defaultInstance = new AdmBigInteger(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:com.prilavia.adm.types.protobuf.AdmBigInteger)
  }
  
  /**
   * Immutable message holding a required int32 scale and a required AdmBigInteger; bit 0x1 of
   * bitField0_ marks scale present and bit 0x2 marks unscaled present. A message missing either
   * one fails isInitialized, so build throws and parsing reports an error.
   */
  public static final class AdmBigDecimal extends
      GeneratedMessage
      implements AdmBigDecimalOrBuilder {
    // Use AdmBigDecimal.newBuilder() to construct.
    private AdmBigDecimal(Builder builder) {
      super(builder);
    }
    private AdmBigDecimal(boolean noInit) {}
    
    private static final AdmBigDecimal defaultInstance;
    public static AdmBigDecimal getDefaultInstance() {
      return defaultInstance;
    }
    
    public AdmBigDecimal getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmBigDecimal_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmBigDecimal_fieldAccessorTable;
    }
    
    private int bitField0_;
    // required int32 scale = 1;
    public static final int SCALE_FIELD_NUMBER = 1;
    private int scale_;
    public boolean hasScale() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public int getScale() {
      return scale_;
    }
    
    // required .com.prilavia.adm.types.protobuf.AdmBigInteger unscaled = 2;
    public static final int UNSCALED_FIELD_NUMBER = 2;
    /**
     * Holds AdmBigInteger's default instance when absent, so getUnscaled returns an empty value
     * rather than null in that case; hasUnscaled is the way to tell absence apart.
     */
    private com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger unscaled_;
    public boolean hasUnscaled() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger getUnscaled() {
      return unscaled_;
    }
    /**
     * A built message has no nested builder, so the stored message itself serves as the read-only
     * view.
     */
    public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigIntegerOrBuilder getUnscaledOrBuilder() {
      return unscaled_;
    }
    
    private void initFields() {
      scale_ = 0;
      unscaled_ = com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.getDefaultInstance();
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Returns false as soon as scale or unscaled is absent and caches the answer in
     * memoizedIsInitialized. The nested AdmBigInteger needs no check of its own, because it has no
     * required fields.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (!hasScale()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasUnscaled()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes only present fields: scale as a tag-8 varint, then unscaled as a tag-18
     * length-delimited message, then unknown fields.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Computes and caches sizes before writing; the length prefix that writeMessage emits comes
      // from the nested message's getSerializedSize.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, scale_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeMessage(2, unscaled_);
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Example: scale 2 costs 2 bytes (tag 8 plus one varint byte); unscaled holding bytes [5] has
     * size 2, so its field costs 1 tag byte + 1 length byte + 2 = 4; with no unknown fields the
     * total is 6.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt32Size(1, scale_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeMessageSize(2, unscaled_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    @java.lang.Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Input lacking scale or unscaled is read to its end by mergeFrom and then rejected in
     * buildParsed with InvalidProtocolBufferException.
     */
    public static AdmBigDecimal parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static AdmBigDecimal parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static AdmBigDecimal parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static AdmBigDecimal parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static AdmBigDecimal parseFrom(InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static AdmBigDecimal parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Returns null only when the stream has no further length prefix; a message that is present
     * but incomplete throws instead.
     */
    public static AdmBigDecimal parseDelimitedFrom(InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static AdmBigDecimal parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static AdmBigDecimal parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static AdmBigDecimal parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies scale and merges unscaled from the prototype; fields absent in the prototype stay
     * absent here.
     */
    public static Builder newBuilder(AdmBigDecimal prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Builder tied to a parent so that its changes notify an enclosing builder.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * The unscaled value lives either in unscaled_ or, once getUnscaledFieldBuilder has run, in
     * unscaledBuilder_ with unscaled_ set to null; every unscaled accessor below branches on which
     * of the two holds it.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements AdmBigDecimalOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmBigDecimal_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmBigDecimal_fieldAccessorTable;
      }
      
      // Construct using com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal.newBuilder()
      private Builder() {
        super();
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library flag asks for field builders everywhere, this moves unscaled into its
       * nested builder immediately.
       */
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
          getUnscaledFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Clears both presence bits and values; once the nested builder exists it is cleared in
       * place rather than replaced, so it remains the single holder of the value.
       */
      public Builder clear() {
        super.clear();
        scale_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        if (unscaledBuilder_ == null) {
          unscaled_ = com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.getDefaultInstance();
        } else {
          unscaledBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      
      /**
       * Copies through buildPartial, so the clone receives the current values even when required
       * fields are still missing.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal.getDescriptor();
      }
      
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal getDefaultInstanceForType() {
        return com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException when scale or unscaled has not been set, for example
       * after only setScale(2).
       */
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal build() {
        com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Same check as build, reported as InvalidProtocolBufferException for parse callers.
       */
      private com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal buildParsed()
          throws InvalidProtocolBufferException {
        com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Copies scale_ even when it is absent, where it holds 0, and lets the presence bits tell
       * the two cases apart. A nested builder, if any, is built into an immutable AdmBigInteger
       * for the result.
       */
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal buildPartial() {
        com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal result = new com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal(this);
        // Only bits 0x1 and 0x2 are carried over into the message's bitField0_.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.scale_ = scale_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        if (unscaledBuilder_ == null) {
          result.unscaled_ = unscaled_;
        } else {
          result.unscaled_ = unscaledBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      /**
       * Uses the typed merge for an AdmBigDecimal and falls back to the superclass's
       * descriptor-driven merge for any other message.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal) {
          return mergeFrom((com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * A scale present in other overwrites this builder's scale, while unscaled is merged, so the
       * two bytes lists concatenate: this unscaled [1] merged with other unscaled [2] gives [1,
       * 2].
       */
      public Builder mergeFrom(com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal other) {
        if (other == com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal.getDefaultInstance()) return this;
        if (other.hasScale()) {
          setScale(other.getScale());
        }
        if (other.hasUnscaled()) {
          mergeUnscaled(other.getUnscaled());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Same rule as the message's isInitialized but not cached, since a builder can still change.
       */
      public final boolean isInitialized() {
        if (!hasScale()) {
          
          return false;
        }
        if (!hasUnscaled()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Tag 8 is field 1 as a varint (scale) and tag 18 is field 2, length-delimited (unscaled);
       * any other tag goes to the unknown-field set. A later scale on the wire overwrites an
       * earlier one.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            case 8: {
              bitField0_ |= 0x00000001;
              scale_ = input.readInt32();
              break;
            }
            case 18: {
              com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.Builder subBuilder = com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.newBuilder();
              // A repeated unscaled field is merged into the value read so far, so its bytes lists
              // concatenate rather than the last occurrence replacing the others.
              if (hasUnscaled()) {
                subBuilder.mergeFrom(getUnscaled());
              }
              input.readMessage(subBuilder, extensionRegistry);
              // buildPartial skips the required-field check partway through parsing; completeness
              // is checked afterwards by build or buildParsed.
              setUnscaled(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      private int bitField0_;
      
      // required int32 scale = 1;
      private int scale_ ;
      public boolean hasScale() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public int getScale() {
        return scale_;
      }
      /**
       * Marks scale present even for 0, so hasScale distinguishes an explicit 0 from an absent
       * field.
       */
      public Builder setScale(int value) {
        bitField0_ |= 0x00000001;
        scale_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears the presence bit, so a builder that had scale becomes uninitialized again.
       */
      public Builder clearScale() {
        bitField0_ = (bitField0_ & ~0x00000001);
        scale_ = 0;
        onChanged();
        return this;
      }
      
      // required .com.prilavia.adm.types.protobuf.AdmBigInteger unscaled = 2;
      private com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger unscaled_ = com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.getDefaultInstance();
      /**
       * Null until getUnscaledFieldBuilder runs; nothing sets it back to null, so from then on it
       * holds the value.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger, com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.Builder, com.prilavia.adm.types.protobuf.AdmTypes.AdmBigIntegerOrBuilder> unscaledBuilder_;
      public boolean hasUnscaled() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * Returns the nested builder's current message when one exists, otherwise the plain field.
       */
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger getUnscaled() {
        if (unscaledBuilder_ == null) {
          return unscaled_;
        } else {
          return unscaledBuilder_.getMessage();
        }
      }
      /**
       * Replaces the value and marks it present; in the plain-field branch a null value throws
       * NullPointerException.
       */
      public Builder setUnscaled(com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger value) {
        if (unscaledBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          unscaled_ = value;
          onChanged();
        } else {
          unscaledBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Builds the given builder at once, so later changes to builderForValue do not reach this
       * builder.
       */
      public Builder setUnscaled(
          com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.Builder builderForValue) {
        if (unscaledBuilder_ == null) {
          unscaled_ = builderForValue.build();
          onChanged();
        } else {
          unscaledBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Merges value into an existing non-default unscaled, concatenating their bytes lists;
       * otherwise takes value as it is. The default-instance check avoids building a copy when
       * there is nothing to merge into.
       */
      public Builder mergeUnscaled(com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger value) {
        if (unscaledBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002) &&
              unscaled_ != com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.getDefaultInstance()) {
            unscaled_ =
              com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.newBuilder(unscaled_).mergeFrom(value).buildPartial();
          } else {
            unscaled_ = value;
          }
          onChanged();
        } else {
          unscaledBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Resets unscaled to the empty default and clears its presence bit, so isInitialized then
       * fails until it is set again.
       */
      public Builder clearUnscaled() {
        if (unscaledBuilder_ == null) {
          unscaled_ = com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.getDefaultInstance();
          onChanged();
        } else {
          unscaledBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      /**
       * Marks unscaled present and notifies listeners before returning the nested builder, so the
       * field counts as set even if the caller never changes it; this also switches storage over
       * to unscaledBuilder_.
       */
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.Builder getUnscaledBuilder() {
        bitField0_ |= 0x00000002;
        onChanged();
        return getUnscaledFieldBuilder().getBuilder();
      }
      /**
       * Returns the nested builder's view when one exists, which avoids building a message just to
       * read it.
       */
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmBigIntegerOrBuilder getUnscaledOrBuilder() {
        if (unscaledBuilder_ != null) {
          return unscaledBuilder_.getMessageOrBuilder();
        } else {
          return unscaled_;
        }
      }
      /**
       * Moves the current value into a new SingleFieldBuilder with this builder as parent, then
       * nulls unscaled_ so that the value has only one holder.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger, com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.Builder, com.prilavia.adm.types.protobuf.AdmTypes.AdmBigIntegerOrBuilder> 
          getUnscaledFieldBuilder() {
        if (unscaledBuilder_ == null) {
          unscaledBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger, com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.Builder, com.prilavia.adm.types.protobuf.AdmTypes.AdmBigIntegerOrBuilder>(
                  unscaled_,
                  getParentForChildren(),
                  isClean());
          unscaled_ = null;
        }
        return unscaledBuilder_;
      }
      
      // @@protoc_insertion_point(builder_scope:com.prilavia.adm.types.protobuf.AdmBigDecimal)
    }
    
    static {
      // The default instance has scale 0, an empty unscaled and no presence bits, so
      // getDefaultInstance() itself is not initialized.
      defaultInstance = new AdmBigDecimal(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:com.prilavia.adm.types.protobuf.AdmBigDecimal)
  }
  
  /**
   * Immutable message with two required int64 fields, leastSigBits at field 1 and mostSigBits at
   * field 2; bits 0x1 and 0x2 of bitField0_ mark each present, and both must be set for
   * isInitialized to pass.
   */
  public static final class AdmUUID extends
      GeneratedMessage
      implements AdmUUIDOrBuilder {
    // Use AdmUUID.newBuilder() to construct.
    private AdmUUID(Builder builder) {
      super(builder);
    }
    private AdmUUID(boolean noInit) {}
    
    private static final AdmUUID defaultInstance;
    public static AdmUUID getDefaultInstance() {
      return defaultInstance;
    }
    
    public AdmUUID getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmUUID_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmUUID_fieldAccessorTable;
    }
    
    private int bitField0_;
    // required int64 leastSigBits = 1;
    public static final int LEASTSIGBITS_FIELD_NUMBER = 1;
    private long leastSigBits_;
    public boolean hasLeastSigBits() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public long getLeastSigBits() {
      return leastSigBits_;
    }
    
    // required int64 mostSigBits = 2;
    public static final int MOSTSIGBITS_FIELD_NUMBER = 2;
    private long mostSigBits_;
    public boolean hasMostSigBits() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public long getMostSigBits() {
      return mostSigBits_;
    }
    
    private void initFields() {
      leastSigBits_ = 0L;
      mostSigBits_ = 0L;
    }
    private byte memoizedIsInitialized = -1;
    /**
     * False when either field is absent; the answer is cached in memoizedIsInitialized.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (!hasLeastSigBits()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasMostSigBits()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Present fields are written as varints under tags 8 and 16, field 1 before field 2, followed
     * by unknown fields.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt64(1, leastSigBits_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt64(2, mostSigBits_);
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Example: leastSigBits 1 costs 2 bytes (tag plus one varint byte) and mostSigBits -1 costs
     * 11, because a negative int64 always takes 10 varint bytes; the total is 13.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt64Size(1, leastSigBits_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt64Size(2, mostSigBits_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    @java.lang.Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Input lacking either field is rejected in buildParsed with InvalidProtocolBufferException.
     */
    public static AdmUUID parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static AdmUUID parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static AdmUUID parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static AdmUUID parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static AdmUUID parseFrom(InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static AdmUUID parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static AdmUUID parseDelimitedFrom(InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static AdmUUID parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static AdmUUID parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static AdmUUID parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies whichever fields the prototype has; absent ones stay absent.
     */
    public static Builder newBuilder(AdmUUID prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Builder with two long fields and presence bits 0x1 and 0x2; there are no nested messages, so
     * no field builders are involved.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements AdmUUIDOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmUUID_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.prilavia.adm.types.protobuf.AdmTypes.internal_static_com_prilavia_adm_types_protobuf_AdmUUID_fieldAccessorTable;
      }
      
      // Construct using com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID.newBuilder()
      private Builder() {
        super();
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Zeroes both fields and clears both presence bits, leaving the builder uninitialized.
       */
      public Builder clear() {
        super.clear();
        leastSigBits_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        mostSigBits_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID.getDescriptor();
      }
      
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID getDefaultInstanceForType() {
        return com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID.getDefaultInstance();
      }
      
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID build() {
        com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      private com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID buildParsed()
          throws InvalidProtocolBufferException {
        com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Copies both longs unconditionally and carries over only the presence bits, so an absent
       * field reads as 0 while its has method returns false.
       */
      public com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID buildPartial() {
        com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID result = new com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.leastSigBits_ = leastSigBits_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.mostSigBits_ = mostSigBits_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID) {
          return mergeFrom((com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Each field present in other overwrites this builder's value; fields absent in other leave
       * this builder's value unchanged.
       */
      public Builder mergeFrom(com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID other) {
        if (other == com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID.getDefaultInstance()) return this;
        if (other.hasLeastSigBits()) {
          setLeastSigBits(other.getLeastSigBits());
        }
        if (other.hasMostSigBits()) {
          setMostSigBits(other.getMostSigBits());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public final boolean isInitialized() {
        if (!hasLeastSigBits()) {
          
          return false;
        }
        if (!hasMostSigBits()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Tag 8 reads field 1 and tag 16 reads field 2, each as an int64 varint; when a field
       * repeats, the last value read wins.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            case 8: {
              bitField0_ |= 0x00000001;
              leastSigBits_ = input.readInt64();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              mostSigBits_ = input.readInt64();
              break;
            }
          }
        }
      }
      
      private int bitField0_;
      
      // required int64 leastSigBits = 1;
      private long leastSigBits_ ;
      public boolean hasLeastSigBits() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public long getLeastSigBits() {
        return leastSigBits_;
      }
      /**
       * Marks the field present even for 0, so hasLeastSigBits distinguishes an explicit 0 from
       * absence.
       */
      public Builder setLeastSigBits(long value) {
        bitField0_ |= 0x00000001;
        leastSigBits_ = value;
        onChanged();
        return this;
      }
      public Builder clearLeastSigBits() {
        bitField0_ = (bitField0_ & ~0x00000001);
        leastSigBits_ = 0L;
        onChanged();
        return this;
      }
      
      // required int64 mostSigBits = 2;
      private long mostSigBits_ ;
      public boolean hasMostSigBits() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public long getMostSigBits() {
        return mostSigBits_;
      }
      /**
       * Marks the field present even for 0, as setLeastSigBits does.
       */
      public Builder setMostSigBits(long value) {
        bitField0_ |= 0x00000002;
        mostSigBits_ = value;
        onChanged();
        return this;
      }
      public Builder clearMostSigBits() {
        bitField0_ = (bitField0_ & ~0x00000002);
        mostSigBits_ = 0L;
        onChanged();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:com.prilavia.adm.types.protobuf.AdmUUID)
    }
    
    static {
      // The default instance has both fields 0 and no presence bits, so it is not initialized.
      defaultInstance = new AdmUUID(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:com.prilavia.adm.types.protobuf.AdmUUID)
  }
  
  public static final int STRINGVALUE_FIELD_NUMBER = 50000;
  /**
   * Extension of EnumValueOptions carrying a String; it starts without a descriptor, and
   * internalInit in the static initializer binds it to the first extension of the file.
   */
  public static final
    com.google.protobuf.GeneratedMessage.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.EnumValueOptions,
      String> stringvalue = GeneratedMessage.newFileScopedGeneratedExtension(
        String.class,
        null);
  public static final int ENUM_TYPE_FIELD_NUMBER = 50001;
  /**
   * Extension of EnumOptions carrying a String, bound by internalInit to the second extension of
   * the file.
   */
  public static final
    com.google.protobuf.GeneratedMessage.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.EnumOptions,
      String> enumType = GeneratedMessage.newFileScopedGeneratedExtension(
        String.class,
        null);
  
  /**
   * Per-message descriptor and reflective accessor table, assigned once by the assigner below and
   * read by each class's getDescriptor and internalGetFieldAccessorTable.
   */
  private static Descriptors.Descriptor
    internal_static_com_prilavia_adm_types_protobuf_AdmBigInteger_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_com_prilavia_adm_types_protobuf_AdmBigInteger_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_com_prilavia_adm_types_protobuf_AdmBigDecimal_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_com_prilavia_adm_types_protobuf_AdmBigDecimal_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_com_prilavia_adm_types_protobuf_AdmUUID_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_com_prilavia_adm_types_protobuf_AdmUUID_fieldAccessorTable;
  
  /**
   * Returns the file descriptor set when this class was initialized.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized form of the file descriptor, split across string literals; it is parsed together
    // with the standard descriptor protos, listed as its only dependency.
    String[] descriptorData = {
      "\n.com/prilavia/adm/types/protobuf/AdmTypes.proto\022\037" +
      "com.prilavia.adm.types.protobuf\032 goog" +
      "le/protobuf/descriptor.proto\"\036\n\rAdmBig" +
      "Integer\022\r\n\005bytes\030\001 \003(\005\"`\n\rAdmBigDecimal" +
      "\022\r\n\005scale\030\001 \002(\005\022@\n\010unscaled\030\002 \002(\0132..com" +
      ".prilavia.adm.types.protobuf.AdmBigInteger" +
      "\"4\n\007AdmUUID\022\024\n\014leastSigBits\030\001 \002(\003\022\023\n\013mos" +
      "tSigBits\030\002 \002(\003:8\n\013stringvalue\022!.google.p" +
      "rotobuf.EnumValueOptions\030\320\206\003 \001(\t:1\n\tenum" +
      "_type\022\034.google.protobuf.EnumOptions\030\321\206\003 " +
      "\001(\tB+\n\037com.prilavia.adm.types.protobufB\010Adm" +
      "Types"
    };
    // Runs once the file descriptor is built and wires everything by position, so message indices
    // 0, 1 and 2 must match AdmBigInteger, AdmBigDecimal and AdmUUID, and extension indices 0 and
    // 1 must match stringvalue and enumType.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          internal_static_com_prilavia_adm_types_protobuf_AdmBigInteger_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // Names such as "Bytes" are combined with prefixes like get, set and has to find the
          // accessor methods on the message and builder by reflection, so renaming those methods
          // breaks reflective access.
          internal_static_com_prilavia_adm_types_protobuf_AdmBigInteger_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_prilavia_adm_types_protobuf_AdmBigInteger_descriptor,
              new String[] { "Bytes", },
              com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.class,
              com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger.Builder.class);
          internal_static_com_prilavia_adm_types_protobuf_AdmBigDecimal_descriptor =
            getDescriptor().getMessageTypes().get(1);
          internal_static_com_prilavia_adm_types_protobuf_AdmBigDecimal_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_prilavia_adm_types_protobuf_AdmBigDecimal_descriptor,
              new String[] { "Scale", "Unscaled", },
              com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal.class,
              com.prilavia.adm.types.protobuf.AdmTypes.AdmBigDecimal.Builder.class);
          internal_static_com_prilavia_adm_types_protobuf_AdmUUID_descriptor =
            getDescriptor().getMessageTypes().get(2);
          internal_static_com_prilavia_adm_types_protobuf_AdmUUID_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_prilavia_adm_types_protobuf_AdmUUID_descriptor,
              new String[] { "LeastSigBits", "MostSigBits", },
              com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID.class,
              com.prilavia.adm.types.protobuf.AdmTypes.AdmUUID.Builder.class);
          stringvalue.internalInit(descriptor.getExtensions().get(0));
          enumType.internalInit(descriptor.getExtensions().get(1));
          // No extension registry is returned for re-parsing the descriptor.
          return null;
        }
      };
    // Parses descriptorData, links it against its dependency and then calls the assigner, so all
    // descriptor fields above are set before any other code in this class can read them.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          com.google.protobuf.DescriptorProtos.getDescriptor(),
        }, assigner);
  }
  
  /**
   * Read-only view shared by AdmUUID and its builder, so code that only reads the fields can
   * accept either.
   */
  public interface AdmUUIDOrBuilder
      extends MessageOrBuilder {
    
    // required int64 leastSigBits = 1;
    boolean hasLeastSigBits();
    long getLeastSigBits();
    
    // required int64 mostSigBits = 2;
    boolean hasMostSigBits();
    long getMostSigBits();
  }
  
  /**
   * Read-only view shared by AdmBigDecimal and its builder, so readers need not build a message
   * first.
   */
  public interface AdmBigDecimalOrBuilder
      extends MessageOrBuilder {
    
    // required int32 scale = 1;
    boolean hasScale();
    int getScale();
    
    // required .com.prilavia.adm.types.protobuf.AdmBigInteger unscaled = 2;
    boolean hasUnscaled();
    com.prilavia.adm.types.protobuf.AdmTypes.AdmBigInteger getUnscaled();
    /**
     * On a builder this can return the nested builder's view, avoiding a build just to read.
     */
    com.prilavia.adm.types.protobuf.AdmTypes.AdmBigIntegerOrBuilder getUnscaledOrBuilder();
  }
  
  /**
   * Read-only view shared by AdmBigInteger and its builder; the builder's list is a live read-only
   * view, while the message's list is fixed.
   */
  public interface AdmBigIntegerOrBuilder
      extends MessageOrBuilder {
    
    // repeated int32 bytes = 1;
    List<Integer> getBytesList();
    int getBytesCount();
    int getBytes(int index);
  }
  
  // @@protoc_insertion_point(outer_class_scope)
}
