package com.obvivia.asn1;

import com.obvivia.metadata.ProjectInfo;

/**
 * Base of the project class of a set of compiled ASN.1 modules. The coders read the project's
 * metadata through it and check each rigorous type through attach() before coding it.
 */
public abstract class ASN1Project {

    /**
     * Set once the native PDU information has been attached to this project.
     */
    private boolean mAttached = false;

    protected ASN1Project() {
    }

    /**
     * Returns the metadata of the project (its PDU decoder).
     */
    public abstract ProjectInfo getProjectInfo();

    /**
     * Attaches the native PDU information to this project for a coder. The coder may use the
     * project's rigorous types only when the result is this project. The native library behind
     * NPDUInfo does the check; when it cannot be loaded or refuses, the result is null.
     *
     * @param coder The coder asking to use the project.
     * @return This project when attached, otherwise null.
     */
    public final synchronized Object attach(Object coder) {
        if (!mAttached) {
            try {
                NPDUInfo.info.attach(this);
                mAttached = true;
            } catch (LinkageError e) {
                // The native library is missing: NPDUInfo cannot be initialized.
                return null;
            } catch (RuntimeException e) {
                return null;
            }
        }
        return this;
    }

    /**
     * Creates a Basic Encoding Rules coder for the types of this project.
     */
    public BERCoder createBERCoder() {
        return new BERCoder(this);
    }

    /**
     * Creates a Distinguished Encoding Rules coder for the types of this project.
     */
    public DERCoder createDERCoder() {
        return new DERCoder(this);
    }

    /**
     * Creates a Canonical Encoding Rules coder for the types of this project.
     */
    public CERCoder createCERCoder() {
        return new CERCoder(this);
    }

    /**
     * Creates a Packed Encoding Rules (ALIGNED) coder for the types of this project.
     */
    public PERAlignedCoder createPERAlignedCoder() {
        return new PERAlignedCoder(this);
    }

    /**
     * Creates a Packed Encoding Rules (UNALIGNED) coder for the types of this project.
     */
    public PERUnalignedCoder createPERUnalignedCoder() {
        return new PERUnalignedCoder(this);
    }

    /**
     * Creates an Extended XML Encoding Rules (E-XER) coder for the types of this project.
     */
    public EXERCoder createEXERCoder() {
        return new EXERCoder(this);
    }

    /**
     * Creates a basic XML Encoding Rules (XER) coder for the types of this project.
     */
    public XERCoder createXERCoder() {
        return new XERCoder(this);
    }

    /**
     * Creates a Canonical XML Encoding Rules (CXER) coder for the types of this project.
     */
    public CXERCoder createCXERCoder() {
        return new CXERCoder(this);
    }
}
