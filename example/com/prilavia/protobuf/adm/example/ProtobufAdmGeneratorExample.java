/*
 * Builds a small ADM model in code and passes it to the protobuf generator, which writes sources
 * into a directory. buildModel creates one factory first, then an enumeration, entities, a message
 * and two collections, each with its own short id and with field numbers counted from 1 within
 * each type. Types used by later fields or collections (color, address, customer) are added before
 * they are referenced. main picks the output directory, builds the model and runs the generator.
 */
package com.prilavia.protobuf.adm.example;

import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmFactory;
import com.prilavia.adm.AdmMessage;
import com.prilavia.adm.AdmModel;
import com.prilavia.adm.AdmPrimitive;
import com.prilavia.adm.AdmPrimitiveArray;
import com.prilavia.adm.AdmString;
import com.prilavia.protobuf.adm.ProtobufAdmGenerator;

import java.io.File;

/**
 * Does the ADM code generator's part: builds a small model and has the protobuf plug-in generate it
 * into the directory given as the first argument.
 */
public final class ProtobufAdmGeneratorExample {

	public static AdmModel buildModel() {
		final AdmModel model = new AdmModel("com.example.orders", "OrdersProtocol");
		// setValue returns the directives object, so the two settings chain; they select protobuf
		// encoding and ask for protobuf classes.
		model.getDirectives().setValue("encodingType", "protobuf").setValue("generateProtobufClasses", true);
		// The factory's id becomes OFID in the generated factory, and each type's packet id packs
		// it above the type id: Order (3) gives (7 << 16) | 3 = 458755.
		final AdmFactory factory = model.add(new AdmFactory("OrdersFactory", (short)7, model));

		final AdmEnumeration color = model.add(new AdmEnumeration("Color", (short)1, model));
		color.addConstant("RED", 1).addConstant("GREEN", 2);

		final AdmEntity address = model.add(new AdmEntity("Address", (short)2, factory, true));
		address.addField("street", 1, new AdmString());
		address.addField("zip", 2, new AdmPrimitive(AdmPrimitive.Type.Integer));

		final AdmMessage order = model.add(new AdmMessage("Order", (short)3, factory));
		order.addField("orderId", 1, new AdmPrimitive(AdmPrimitive.Type.Integer));
		order.addField("quantity", 2, new AdmPrimitive(AdmPrimitive.Type.Long));
		order.addField("price", 3, new AdmPrimitive(AdmPrimitive.Type.Double));
		order.addField("urgent", 4, new AdmPrimitive(AdmPrimitive.Type.Boolean));
		order.addField("created", 5, new AdmPrimitive(AdmPrimitive.Type.Date));
		order.addField("note", 6, new AdmString());
		order.addField("ref", 7, new AdmPrimitive(AdmPrimitive.Type.UUID));
		order.addField("color", 8, color);
		// The array field wraps a primitive element type instead of naming a model type.
		order.addField("sizes", 9, new AdmPrimitiveArray(new AdmPrimitive(AdmPrimitive.Type.Integer)));
		order.addField("address", 10, address);

		final AdmEntity customer = model.add(new AdmEntity("Customer", (short)4, factory, false));
		// Root entities get a leading int grid parameter on both generated create methods, for
		// example createCustomer(final int grid).
		customer.setRoot(true);
		customer.addField("name", 1, new AdmString());
		customer.addField("balance", 2, new AdmPrimitive(AdmPrimitive.Type.Double));

		// A List collection has no key type, so null is passed where the StringMap below passes an
		// AdmString key.
		model.add(new AdmCollection("CustomerList", (short)5, factory, AdmCollection.Type.List, customer, null));
		model.add(new AdmCollection("CustomersByName", (short)6, factory, AdmCollection.Type.StringMap, customer, new AdmString()));
		return model;
	}

	public static void main(String[] args) throws Exception {
		// With no argument, output goes to "generated", resolved against the working directory.
		final File outdir = new File(args.length > 0 ? args[0] : "generated");
		ProtobufAdmGenerator.create(ProtobufAdmGenerator.NAME).generateClasses(buildModel(), outdir, false, false);
		System.out.println("Generated " + outdir.getAbsolutePath());
	}
}
