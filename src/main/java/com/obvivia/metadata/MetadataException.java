package com.obvivia.metadata;

/**
 * Thrown when the metadata of a type cannot be resolved (class or getStaticTypeInfo missing).
 */
public class MetadataException extends Exception
{
    public MetadataException(String message)
    {
        super(message);
    }
}
