package com.obvivia.asn1;

/**
 * Information about the PDUs of a project, attached to an ASN1Project before rigorous types are
 * encoded or decoded. NPDUInfo is the native-backed implementation.
 */
public abstract class PDUInfo {

    protected PDUInfo() {
    }

    /**
     * Attaches the PDU information to a project.
     */
    abstract void attach(ASN1Project project);
}
