package com.obvivia.coders.ber;

/**
 * Relay-safe ENUMERATED: coded as BerEnumerated; a number the type does not list decodes to the
 * type's unknown enumerator, which keeps the value relayable.
 */
public class BerRelaySafeEnumerated extends BerEnumerated {

    public static BerRelaySafeEnumerated c_primitive = new BerRelaySafeEnumerated();

    protected BerRelaySafeEnumerated() {}
}
