package com.obvivia.coders.per;

import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.VectorInfo;

/**
 * Base of the PER coders of values with a size (strings, SEQUENCE OF, SET OF): whether the size
 * constraint of the type is extensible, and whether a size lies in its extension root.
 */
abstract class PerBoundedVector extends PerCoderPrimitive
{
    /**
     * True when the type's size constraint has an extension marker. BitStringInfo is a
     * VectorInfo.
     */
    final boolean typeIsExtensible(VectorInfo info)
    {
        return isExtensible(info);
    }

    final boolean typeIsExtensible(KMCStringInfo info)
    {
        return isExtensible(info);
    }

    final boolean typeIsExtensible(ContainerInfo info)
    {
        return isExtensible(info);
    }

    final boolean valueIsInExtensionRoot(int size, VectorInfo info)
    {
        return inRoot(size, info.isBounded() ? info.getBounds() : null);
    }

    final boolean valueIsInExtensionRoot(int size, KMCStringInfo info)
    {
        return inRoot(size, info.isBounded() ? info.getBounds() : null);
    }

    final boolean valueIsInExtensionRoot(int size, ContainerInfo info)
    {
        return inRoot(size, info.isBounded() ? info.getBounds() : null);
    }

    private static boolean isExtensible(TypeInfo info)
    {
        return info != null && info.isExtensible();
    }

    /**
     * A size inside the root bounds; with no bounds every size is in the root.
     */
    private static boolean inRoot(long size, Bounds bounds)
    {
        return bounds == null || bounds.findClosestNumber(size) == size;
    }
}
