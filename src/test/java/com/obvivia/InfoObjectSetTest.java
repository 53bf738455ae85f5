/*
 * Builds sets of information objects with two columns, an INTEGER id and a type field, and checks
 * lookup by column value, growth only in extensible sets, and an optional index on the id column.
 * The index must follow adds and removes, and it is dropped as soon as two objects share an id.
 * Lookups return an Enumeration that may be null, and list() turns either case into a List. The
 * two shared objects A and B are reused across tests but never changed.
 */
package com.obvivia;

import static org.junit.Assert.*;

import com.obvivia.asn1.ASN1Type;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.DefaultIndex;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.IndexedInfoObjectSet;
import com.obvivia.asn1.InfoObject;
import com.obvivia.asn1.InfoObjectSet;
import com.obvivia.asn1.OpenType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.junit.Test;

/** O16: information object sets and their indexes. */
public class InfoObjectSetTest {

    /** An object of a class { &id INTEGER UNIQUE, &Type }. */
    static class Obj extends InfoObject {
        Obj(long id, AbstractData type) {
            // Column order matters: lookup column 0 is the id and column 1 the type field.
            mComponents = new AbstractData[] {new INTEGER(id), type};
        }

        public AbstractData createInstance(int index) {
            return new INTEGER();
        }
    }

    /** Type-field values: they stand for the types INTEGER and BOOLEAN. */
    static class IntegerType extends INTEGER implements ASN1Type {
    }

    static class BooleanType extends BOOLEAN implements ASN1Type {
    }

    static class IdIndex extends DefaultIndex {
        IdIndex() {
        }

        IdIndex(int capacity) {
            super(capacity);
        }

        /**
         * The id's own value is the hash, so 40 maps to 40; the cast needs every key to be an
         * INTEGER.
         */
        public int mapKey(AbstractData key) {
            return (int) ((INTEGER) key).longValue();
        }
    }

    static class ObjSet extends IndexedInfoObjectSet {
        /**
         * Flags 0 make a fixed set and 1 an extensible one, as onlyExtensibleSetsGrow shows.
         */
        ObjSet(int flags, InfoObject... objects) {
            super(objects, flags);
        }

        public AbstractData createInstance() {
            return null;
        }

        boolean indexIds() {
            // Indexes column 0; returns false when the ids are not unique.
            return createIndex(0, new IdIndex());
        }
    }

    private static final Obj A = new Obj(1, new IntegerType());
    private static final Obj B = new Obj(2, new BooleanType());

    /**
     * Accepts null so that "no match" and "empty" both become an empty list.
     */
    private static List<Object> list(Enumeration e) {
        List<Object> l = new ArrayList<Object>();
        while (e != null && e.hasMoreElements())
            l.add(e.nextElement());
        return l;
    }

    @Test
    public void lookupMatchesValuesAndTypes() throws Exception {
        InfoObjectSet set = new ObjSet(0, A, B);
        // Column 0 holding 2 matches only B; an id no object has gives null.
        assertEquals(List.of(B), list(set.lookup(null, 0, new INTEGER(2))));
        assertNull(set.lookup(null, 0, new INTEGER(3)));
        // a type field matches the type of an open type's value
        assertEquals(List.of(A), list(set.lookup(null, 1, new OpenType(new INTEGER(77)))));
        // clues narrow the search
        Enumeration clues = set.lookup(null, 1, new OpenType(new BOOLEAN(true)));
        // The clues limit the search to the earlier result, which is B alone; B's id is 2, so id 1
        // finds nothing.
        assertNull(set.lookup(clues, 0, new INTEGER(1)));
    }

    @Test
    public void onlyExtensibleSetsGrow() {
        InfoObjectSet fixed = new ObjSet(0, A);
        // A set without the extensible flag ignores the add.
        fixed.addElement(B);
        assertEquals(1, fixed.getSize());
        InfoObjectSet open = new ObjSet(1, A);
        open.addElement(B);
        assertEquals(2, open.getSize());
    }

    @Test
    public void indexFollowsAddRemoveAndReset() throws Exception {
        ObjSet set = new ObjSet(1, A);
        assertTrue(set.indexIds());
        Obj c = new Obj(40, new IntegerType());
        set.addElement(c);
        // The added object is entered into the index, so both the index and the set lookup find
        // it.
        assertEquals(List.of(c), list(set.getIndex().lookup(new INTEGER(40))));
        assertEquals(List.of(c), list(set.lookup(null, 0, new INTEGER(40))));

        set.removeElement(c);
        assertEquals(1, set.getSize());
        // With an index, a miss gives an empty Enumeration, not null.
        assertFalse(set.lookup(null, 0, new INTEGER(40)).hasMoreElements());

        set.removeAllElements();
        // Removing every element empties the index but keeps it.
        assertNotNull(set.getIndex());
        assertFalse(set.lookup(null, 0, new INTEGER(1)).hasMoreElements());
    }

    @Test
    public void duplicateKeysDropTheIndex() throws Exception {
        ObjSet set = new ObjSet(1, A, new Obj(1, new BooleanType()));
        // Two objects with id 1 make index creation fail and leave no index.
        assertFalse(set.indexIds());
        assertNull(set.getIndex());

        set = new ObjSet(1, A);
        assertTrue(set.indexIds());
        Obj twin = new Obj(1, new BooleanType());
        // Adding a duplicate id to an indexed set drops the index rather than refusing the add.
        set.addElement(twin);
        assertNull(set.getIndex());
        // without the index the linear search finds both objects
        assertEquals(List.of(A, twin), list(set.lookup(null, 0, new INTEGER(1))));
    }

    @Test
    public void indexGrowsPastItsThreshold() {
        IdIndex index = new IdIndex();
        for (int i = 0; i < 40; i++)
            assertSame(index, index.add(new INTEGER(i), new Obj(i, null)));
        assertEquals(40, index.size());
        // 32 buckets could hold at most 32 rows: the table has doubled
        assertEquals(40, index.numberOfBuckets());
        // Removing a key that is not present returns null.
        assertNull(index.remove(new INTEGER(99), null));
        // After growth, id 39 is still found exactly once.
        assertEquals(1, list(index.lookup(new INTEGER(39))).size());

        // a table of one bucket grows like any other
        index = new IdIndex(1);
        for (int i = 0; i < 40; i++)
            assertSame(index, index.add(new INTEGER(i), new Obj(i, null)));
        assertEquals(40, index.size());
    }
}
