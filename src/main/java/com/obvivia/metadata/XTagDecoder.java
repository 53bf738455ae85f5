package com.obvivia.metadata;

/**
 * Maps a namespace-qualified XML name to a field index. -1 means no field has the name; a
 * decoder bound to one namespace gives -2 for a name in another namespace.
 */
public abstract class XTagDecoder
{

    public abstract int getFieldIndex(XNamespace namespace, String xmlTag);
}
