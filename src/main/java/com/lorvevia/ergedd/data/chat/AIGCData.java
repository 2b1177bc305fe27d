/*
 * Bundles the seven label values for AI-made content that go with a chat record; the constructor
 * sets each public field from its parameter in the same order.
 */
package com.lorvevia.ergedd.data.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Label of content made by AI, sent with each chat record.
 */
public class AIGCData {

	@SerializedName("ContentProducer")
	public String contentProducer;

	@SerializedName("ContentPropagator")
	public String contentPropagator;

	@SerializedName("Label")
	public String label;

	@SerializedName("ProduceID")
	public String produceId;

	@SerializedName("PropagateID")
	public String propagateId;

	/**
	 * The field reservedCode maps to the key ReservedCode1, so it is the one field whose name
	 * differs from its key by more than case.
	 */
	@SerializedName("ReservedCode1")
	public String reservedCode;

	@SerializedName("PropagateTime")
	public String propagateTime;

	/**
	 * All seven parameters are Strings, so swapping two at a call site still compiles but puts
	 * values under the wrong keys.
	 */
	public AIGCData(String contentProducer, String contentPropagator, String label, String produceId, String propagateId, String reservedCode, String propagateTime) {
		this.contentProducer = contentProducer;
		this.contentPropagator = contentPropagator;
		this.label = label;
		this.produceId = produceId;
		this.propagateId = propagateId;
		this.reservedCode = reservedCode;
		this.propagateTime = propagateTime;
	}

}
