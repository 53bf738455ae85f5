package com.obvivia.asn1;

import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.TypeInfo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An ASN.1 information object set is implemented as a <code>SequenceOf</code> <code>InfoObjects</code>.
 * If an information object set is extensible new objects may be inserted; if it is not extensible,
 * it cannot grow.
 */
public abstract class InfoObjectSet extends SequenceOf {

  /**
   * Bit in mFlags that allows objects to be added or inserted.
   */
  protected static final int cEXTENSIBLE = 1;
  
  /**
   * Constructor.
   */
  public InfoObjectSet() {
    super();
  }

  /**
   * Constructor.
   */
  public InfoObjectSet(InfoObject[] objects, int flags) {
    super(objects);
    mFlags = flags;
  }

  /**
   * Constructor.
   */
  public InfoObjectSet(InfoObject[] objects, int flags, String mod_name, String oset_name) {
    this(objects, flags);
    mModName = mod_name;
    mOsetName = oset_name;
  }
  
  /**
   * Returns true if this set is extensible.
   */
  public boolean isExtensible() {
    return ((mFlags & cEXTENSIBLE) != 0);
  }
  
  /**
   * Returns the name given to this object set, or anonymous if it has no name.
   */
  public String getName() {
    // With module "M" and set "S" this gives "M.S". Without a set name the result is "anonymous"
    // even if a module name is present.
    return (mOsetName == null) 
      ? "anonymous" 
      : (mModName != null) ? mModName+"."+mOsetName : mOsetName;
  }

  /**
   * Returns an Enumeration object
   * of all the InfoObjects that contain
   * a field (or column) that matches the supplied value,
   * or null if no objects match.
   *
   * @param clues to specify that only a subset of the objects are to be searched
   * @param column index of the field or a column
   * @param value field or column value that is to be matched
   */
  public Enumeration lookup(Enumeration clues, int column, AbstractData value) throws MetadataException {
    if(column == -1 || value == null) {
      return null;
    }

    // With no clues, every element of the set is searched.
    if (clues == null)
      clues = elements();
    if (clues == null)
      return null;
    
    String cname=null;
    // An open type matches by the class name of its decoded value. An undecoded value matches
    // nothing.
    if (value instanceof OpenType) {
      AbstractData av = ((OpenType)value).getDecodedValue();
      if (av == null)
        return null;
      else {
        try {
          cname = av.getTypeInfo().getClassName();
        }
        catch (Exception e) {
          throw new MetadataException(e.toString());
        }
        if (cname == null)
          return null;
      }
    }

    Vector rc = new Vector();
    
    while (clues.hasMoreElements()) {
      InfoObject obj = (InfoObject)clues.nextElement();
      AbstractData col_value = obj.getComponent(column);
      // Objects lacking the column are skipped.
      if(col_value == null) continue;
      String col_cname = null;
      if (col_value instanceof ASN1Type) {
        try {
          TypeInfo tx = col_value.getTypeInfo();
          col_cname = tx.getClassName();
        } catch (Exception e) {
          throw new MetadataException(e.toString());
        }
      }
      if (sameData(value, cname, col_value, col_cname))
        rc.addElement(obj);
    }
    
    // An empty result is returned as null, not as an empty enumeration.
    return (rc.size() > 0) ? rc.elements() : null;    
  }
  
  private boolean sameData(AbstractData x, String x_cname, AbstractData y, String y_cname) {
    if (x == y)
      return true;
    // When both sides have class names, only the names are compared, not the values. If only one
    // side has a name, they never match.
    if (x_cname != null && y_cname != null) {
      return x_cname.equals(y_cname);
    }
    if (x_cname == null && y_cname == null) {
      return x.abstractEqualTo(y);
    }
    return false;
  }
  
  /**
   * Adds the specified InfoObject to this oset
   *
   * @param data the InfoObject to be added 
   */
  public void addElement(AbstractData data) {
    // Adding to a non-extensible set is silently ignored. Removal and replacement are allowed
    // regardless.
    if( isExtensible()) {
      super.addElement(data);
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
    }
  }

  /**
   * Removes an InfoObject from this oset
   * @param data the InfoObject to be remove
   */
  public void removeElement(AbstractData data) {
    super.removeElement(data);
  }

  /**
   * Sets the specified infoobject at the specified position in this element
   */
  public void setElement(AbstractData data, int index) {
    super.setElement(data, index);
  }

  public AbstractData getElement(int index) {
    return super.getElement(index);
  }
  
  /**
   * Sets are extensible by default, including those made with the no-argument constructor.
   */
  protected int mFlags = cEXTENSIBLE;
  protected String mModName = null;
  protected String mOsetName = null;
}
