package com.obvivia.asn1;

import com.obvivia.metadata.MetadataException;

import java.util.Enumeration;

/**
 * An InfoObjectSet that has an index on one of its columns
 */
public abstract class IndexedInfoObjectSet extends InfoObjectSet {
 
  /**
   * Constructor.
   */
  public IndexedInfoObjectSet() {
    super();
  }

  /**
   * Constructor.
   */
  public IndexedInfoObjectSet(InfoObject[] objects, int flags) {
    super(objects, flags);
  }

  /**
   * Constructor.
   */
  public IndexedInfoObjectSet(InfoObject[] objects, int flags, String mod_name, String oset_name) {
    super(objects, flags, mod_name, oset_name);
  }

  /**
   * Returns an Enumeration object
   * of all the InfoObjects that contain
   * a field (or column) that matches the supplied value,
   * or null if no objects match.
   *
   * @param clues specify that only a subset of the infoobject set is to be searched
   * @param column index of the field or a column
   * @param value field or column value that is to be matched
   */
  public Enumeration lookup(Enumeration clues, int column, AbstractData value) throws MetadataException {
    if(column == -1 || value == null) {
      return null;
    }
    // The index is used only for a full-set search on the indexed column. A null index result
    // falls back to the linear search.
    if(mIndex != null && mIndexColumn == column && clues == null) {
      Enumeration result = mIndex.lookup(value);
      if(result != null) return result;
    }

    return super.lookup(clues, column, value);
  }

  /**
   * Adds the specified InfoObject to this oset
   *
   * @param data the InfoObject to be added 
   */
  public void addElement(AbstractData data) {
    // When the set is not extensible, both the add and the index update are skipped, which keeps
    // the index in step with the elements.
    if( isExtensible()) {
      super.addElement(data);
      addToIndex((InfoObject)data);
    }
  }

  /**
   * Inserts the specified InfoObject to this oset at the given location
   *
   * @param data the InfoObject to be added 
   */
  public void insertElement(AbstractData data, int index) {
    if( isExtensible()) {
      super.insertElement(data, index);
      addToIndex((InfoObject)data);
    }
  }

  /**
   * Removes an InfoObject from this oset
   * @param data the InfoObject to be remove
   */
  public void removeElement(AbstractData data) {
    super.removeElement(data);
    removeFromIndex((InfoObject)data);
  }

  /**
   * Removes the InfoObject from this oset at the given index
   * @param index the index of the InfoObject to be removed
   */
  public void remove(int index) {
    // The element is fetched before removal so its key can still be taken out of the index.
    InfoObject obj = (InfoObject)getElement(index);
    super.remove(index);
    removeFromIndex(obj);
  }


  /**
   * Removes all of the elements from this oset and resets the index.
   */
  public void removeAllElements() {
    super.removeAllElements();
    if(mIndex != null) {
      // Index operations return the index to use afterwards, so the result must be stored back.
      mIndex = mIndex.reset();
    }
  }

  /**
   * Sets the specified infoobject at the specified position in this element
   */
  public void setElement(AbstractData data, int index) {
    InfoObject obj = (InfoObject)getElement(index);
    super.setElement(data, index);
    removeFromIndex(obj);
    addToIndex((InfoObject)data);
  }

  protected void addToIndex(InfoObject obj) {
    if(mIndex != null) {
      AbstractData key = obj.getComponent(mIndexColumn);
      // The returned index replaces the current one.
      mIndex = mIndex.add(key, obj);
    }
  }

  protected void removeFromIndex(InfoObject obj) {
    if(mIndex != null) {
      AbstractData key = obj.getComponent(mIndexColumn);
      mIndex = mIndex.remove(key, obj);
    }
  }

  /**
   * Builds over all current elements. If any add returns null, the index is not installed, the
   * previous one is kept and false is returned.
   */
  protected boolean createIndex(int column, Index index) {
    int size = getSize();
    for(int i = 0; i < size; ++ i) {
      InfoObject obj = (InfoObject)getElement(i);
      index = index.add(obj.getComponent(column), obj);
      if(index == null) break;
    }

    if(index != null) {
      mIndex = index;
      mIndexColumn = column;
      return true;
    }
    return false;
  }

  public void deleteIndex() {
    if(mIndex != null) {
      try {
        // The finally block clears mIndex even if reset throws.
        mIndex.reset();
      }finally {
        mIndex = null;
      }
    }
  }

  public Index getIndex() {
    return mIndex;
  }

  /**
   * -1 means no column is indexed.
   */
  protected int mIndexColumn = -1;
  protected Index mIndex = null;
}
