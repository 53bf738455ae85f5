/*
 * Wraps a java.security.MessageDigest taken from the JeTS provider, hashing either byte arrays or,
 * when built with a FileInputStream, the whole stream. The constructor sets the stream flag, and
 * that flag decides which path both digest methods take. In stream mode the file is read to its
 * end, so later calls on the same instance see no further file data.
 */
package belnenia.pki.pkix;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class MessageDigest {
    private BufferedInputStream in ;
    private DigestInputStream dis ;
    private java.security.MessageDigest md ;

    
    /**
     * True only for the stream constructor; fixed for the life of the object.
     */
    boolean stream ;

    public MessageDigest(String mdcm) throws NoSuchProviderException, NoSuchAlgorithmException {
        md = java.security.MessageDigest.getInstance(mdcm, "JeTS");
        this.stream = false ;
    }

    public MessageDigest(String mdcm, FileInputStream fis) throws NoSuchProviderException, NoSuchAlgorithmException {
        md = java.security.MessageDigest.getInstance(mdcm, "JeTS");
        in = new BufferedInputStream(fis);
        dis = new DigestInputStream(in, md);
        this.stream = true ;
    }

    /**
     * In stream mode the source argument is ignored. md.digest() both finishes and resets the
     * hash, so each call starts from an empty state.
     */
    public byte[] digest(byte[] source) throws IOException {
        if(stream == true)
        {
            // reading through the DigestInputStream feeds the digest
            byte[] buff = new byte[10240];
            while(dis.read(buff, 0, 10240) != -1) ;
            
            return md.digest() ;
        }
        else
            return md.digest(source) ;
    }

    /**
     * Reads byte by byte from the buffered stream directly rather than through dis. In non-stream
     * mode nothing is fed to md in this method, so it hashes only input that md already holds.
     */
    public byte[] digest() throws IOException {
        if(stream == true)
        {
            int c ;
            while((c = in.read()) != -1)
               md.update((byte)c) ;
        }
        return md.digest() ;
    }

    public void reset() {
        md.reset() ;
    }

    /**
     * Arrays that are the same reference, including both null, are equal; a single null argument
     * throws NullPointerException on length. For example, {1,2} against {1,3} passes the length
     * check and returns false at index 1.
     */
    public static boolean isEqual(byte[] digesta, byte[] digestb) {
        if(digesta == digestb) return true;
        int length = digesta.length ;
        if(length != digestb.length) return false;
        for(int i = 0 ; i < length ; i++)
            if(digesta[i] != digestb[i]) return false ;
        return true ;
    }
}
