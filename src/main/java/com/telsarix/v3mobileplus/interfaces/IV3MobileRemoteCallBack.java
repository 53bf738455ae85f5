/*
 * Defines a Binder callback contract with six one-way methods, plus the stub and proxy pair that
 * carries them between processes. A caller holding an IBinder gets an interface from
 * Stub.asInterface. Each Proxy method writes the interface token and its arguments into a Parcel
 * and sends it with FLAG_ONEWAY, so it returns without waiting for a reply. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * method that a Stub subclass implements. Both sides must agree on the transaction codes and the
 * argument order for a call to decode correctly.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method returns void and is sent one-way, so a receiver's implementation cannot hand a
 * result, or an exception thrown while it runs, back through the proxy to the caller.
 */
public interface IV3MobileRemoteCallBack extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IV3MobileRemoteCallBack {

        /**
         * Interface token that every proxy call writes first and enforceInterface checks on
         * receipt; a parcel carrying a different token is rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack";

        /** Construct the stub at attach-to-interface time. */
        public Stub() {
            // Attaching this object under DESCRIPTOR is what lets queryLocalInterface find it, so
            // asInterface called in the same process returns the stub itself rather than wrapping
            // it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack interface,
         * generating a proxy if needed.
         */
        public static IV3MobileRemoteCallBack asInterface(IBinder obj) {
            // A null binder yields null instead of a proxy.
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface is non-null only for a local object attached with this
            // descriptor; calls on it then run directly, with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IV3MobileRemoteCallBack))) {
                return ((IV3MobileRemoteCallBack)iin);
            }
            // Any other binder is wrapped, and each call on the result is marshalled through
            // transact.
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, answered with
                // DESCRIPTOR so the other side can tell which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_remoteCallbackCommand: {
                    // enforceInterface consumes the token at the front of the parcel, leaving the
                    // read position on the first argument, so it must run before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    this.remoteCallbackCommand(
                        data.readInt()
                    );
                    return true;
                }
                // The list is rebuilt with DetectedMalwareInfo.CREATOR, the counterpart of
                // writeTypedList in the proxy; a null list from the sender arrives as null, an
                // empty one as an empty list.
                case TRANSACTION_remoteCallbackMalwareDetection: {
                    data.enforceInterface(DESCRIPTOR);
                    this.remoteCallbackMalwareDetection(
                        data.createTypedArrayList(DetectedMalwareInfo.CREATOR)
                    );
                    return true;
                }
                case TRANSACTION_remoteCallbackThreatAppData: {
                    data.enforceInterface(DESCRIPTOR);
                    this.remoteCallbackThreatAppData(
                        data.readString()
                    );
                    return true;
                }
                // Java evaluates arguments left to right, so the two reads take packageName and
                // then the message, the order the proxy wrote them; reordering either side swaps
                // the values silently.
                case TRANSACTION_remoteCallbackThreatAppScanData: {
                    data.enforceInterface(DESCRIPTOR);
                    this.remoteCallbackThreatAppScanData(
                        data.readString(), data.readString()
                    );
                    return true;
                }
                // Reads string, int, int, string, mirroring the writes in the proxy's
                // remoteCallbackRootCheckScanData.
                case TRANSACTION_remoteCallbackRootCheckScanData: {
                    data.enforceInterface(DESCRIPTOR);
                    this.remoteCallbackRootCheckScanData(
                        data.readString(), data.readInt(), data.readInt(), data.readString()
                    );
                    return true;
                }
                case TRANSACTION_remoteCallbackPlusStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    this.remoteCallbackPlusStatus(
                    	data.readInt(), data.readString()
                    );
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes run from FIRST_CALL_TRANSACTION+0 to +5, and each code selects one method on both
         * sides; for example, a parcel sent with FIRST_CALL_TRANSACTION+2 is always decoded as
         * remoteCallbackThreatAppData, whatever it holds.
         */
        static final int TRANSACTION_remoteCallbackCommand 				= (IBinder.FIRST_CALL_TRANSACTION+0);
        static final int TRANSACTION_remoteCallbackMalwareDetection 	= (IBinder.FIRST_CALL_TRANSACTION+1);
        static final int TRANSACTION_remoteCallbackThreatAppData            = (IBinder.FIRST_CALL_TRANSACTION+2);
        static final int TRANSACTION_remoteCallbackThreatAppScanData 	= (IBinder.FIRST_CALL_TRANSACTION+3);
        static final int TRANSACTION_remoteCallbackRootCheckScanData 	= (IBinder.FIRST_CALL_TRANSACTION+4);
        static final int TRANSACTION_remoteCallbackPlusStatus 			= (IBinder.FIRST_CALL_TRANSACTION+5);

        /**
         * Client-side implementation that turns each call into a parcel sent over mRemote; it
         * keeps no other state.
         */
        private static class Proxy implements IV3MobileRemoteCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy object, so it can be passed on
                // or compared with other binders.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            public void remoteCallbackCommand(int commandStatus) throws RemoteException
            {
                // Only a request parcel is obtained: a one-way transact takes null for the reply,
                // and finally recycles the parcel even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(commandStatus);
                    mRemote.transact(Stub.TRANSACTION_remoteCallbackCommand, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void remoteCallbackMalwareDetection(List<DetectedMalwareInfo> v3AllScanInfo) throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the size and then each element, or -1 for a null list,
                    // which createTypedArrayList on the stub side reverses.
                    data.writeTypedList(v3AllScanInfo);
                    mRemote.transact(Stub.TRANSACTION_remoteCallbackMalwareDetection, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void remoteCallbackThreatAppData(String v3CallbackThreatAppData) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(v3CallbackThreatAppData);
                    mRemote.transact(Stub.TRANSACTION_remoteCallbackThreatAppData, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void remoteCallbackThreatAppScanData(String packageName, String v3CallbackThreatAppData) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // packageName is written before the message because onTransact reads in that
                    // order.
                    data.writeString(packageName);
                    data.writeString(v3CallbackThreatAppData);
                    mRemote.transact(Stub.TRANSACTION_remoteCallbackThreatAppScanData, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void remoteCallbackRootCheckScanData(String packageName, int res, int code, String message) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The order string, int, int, string must stay in step with the reads in
                    // onTransact.
                    data.writeString(packageName);
                    data.writeInt(res);
                    data.writeInt(code);
                    data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_remoteCallbackRootCheckScanData, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void remoteCallbackPlusStatus(int status, String message) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // status goes first, then message, matching the two reads in onTransact.
                    data.writeInt(status);
                    data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_remoteCallbackPlusStatus, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }



    /**
     * @param commandstatus
     * Result of a command request
     * @throws RemoteException
     */
    void remoteCallbackCommand(int commandstatus) throws RemoteException;

    /**
     * @param v3AllScanInfo
     * {@link DetectedMalwareInfo} List of Detected Malwares
     * @throws RemoteException
     */
    void remoteCallbackMalwareDetection(List<DetectedMalwareInfo> v3AllScanInfo) throws RemoteException;


    /**
     * @param v3CallbackThreatAppData
     * A string describing the threat apps
     * @throws RemoteException
     */
    void remoteCallbackThreatAppData(String v3CallbackThreatAppData) throws RemoteException;
    void remoteCallbackThreatAppScanData(String packagename, String scancallbackmessage) throws RemoteException;

    void remoteCallbackRootCheckScanData(String packagename, int res, int resultCode, String resultMessage) throws RemoteException;


    /**
     * Status callback
     * @param status
     * @param statusMessage
     * @throws RemoteException
     */
    void remoteCallbackPlusStatus(int status, String statusMessage) throws RemoteException;
}
