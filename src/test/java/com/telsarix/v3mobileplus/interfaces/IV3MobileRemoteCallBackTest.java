/*
 * Sends each method of IV3MobileRemoteCallBack through its Proxy into a Stub subclass and checks
 * what arrives. Receiver appends each call's arguments, in arrival order, to its calls list,
 * joining several arguments with '|' so one string covers a whole call. remote wraps the receiver
 * in a plain Binder whose onTransact forwards to the Stub, so asInterface returns a Proxy, and
 * each proxy call goes through a Parcel that the Stub reads back. A second test calls
 * Stub.transact directly with an unknown code and with the interface descriptor code.
 */
package com.telsarix.v3mobileplus.interfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A6: the remote callback's Proxy writes each call into a Parcel and the Stub reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class IV3MobileRemoteCallBackTest {

    /** Records what reached the Stub. */
    static class Receiver extends IV3MobileRemoteCallBack.Stub {
        /**
         * One entry per call, in arrival order: an Integer, the received List, or a '|'-joined
         * string.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void remoteCallbackCommand(int commandstatus) {
            calls.add(commandstatus);
        }

        @Override
        public void remoteCallbackMalwareDetection(List<DetectedMalwareInfo> v3AllScanInfo) {
            calls.add(v3AllScanInfo);
        }

        @Override
        public void remoteCallbackThreatAppData(String v3CallbackThreatAppData) {
            calls.add(v3CallbackThreatAppData);
        }

        @Override
        public void remoteCallbackThreatAppScanData(String packagename, String scancallbackmessage) {
            calls.add(packagename + "|" + scancallbackmessage);
        }

        @Override
        public void remoteCallbackRootCheckScanData(String packagename, int res, int resultCode, String resultMessage) {
            calls.add(packagename + "|" + res + "|" + resultCode + "|" + resultMessage);
        }

        @Override
        public void remoteCallbackPlusStatus(int status, String statusMessage) {
            calls.add(status + "|" + statusMessage);
        }
    }

    /** A binder of another process: no local interface, transactions go to the Stub. */
    private static IBinder remote(final Receiver receiver) {
        // attachInterface is never called on this Binder, so queryLocalInterface finds nothing and
        // asInterface falls back to the Proxy.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passing the code and both parcels on unchanged lets the Stub read exactly what
                // the Proxy wrote.
                return receiver.onTransact(code, data, reply, flags);
            }
        };
    }

    /**
     * Turns an info into bytes through its own writeToParcel, so a sent and a received copy can be
     * compared byte for byte.
     */
    private static byte[] marshall(DetectedMalwareInfo info) {
        Parcel parcel = Parcel.obtain();
        try {
            info.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            // Recycling in finally returns the Parcel even when writing throws; the byte array was
            // already taken by marshall.
            parcel.recycle();
        }
    }

    @Test
    public void proxyCallsReachTheStubThroughParcels() throws RemoteException {
        Receiver receiver = new Receiver();
        // Given the Stub itself, asInterface hands back the same object, since the Stub is its own
        // local interface.
        assertSame(receiver, IV3MobileRemoteCallBack.Stub.asInterface(receiver));
        IV3MobileRemoteCallBack proxy = IV3MobileRemoteCallBack.Stub.asInterface(remote(receiver));
        assertNotSame(receiver, proxy);

        DetectedMalwareInfo info = new DetectedMalwareInfo();
        info.setPackageName("com.example.bad");
        // Every field gets a value, String, long and int alike, so the byte comparison below
        // covers each of them.
        info.setDetectTime(1700000000000L);
        info.setFilePath("/data/app/bad.apk");
        info.setMalwareType(3);
        info.setMalwareStatus(1);

        proxy.remoteCallbackCommand(7);
        proxy.remoteCallbackMalwareDetection(Arrays.asList(info));
        proxy.remoteCallbackThreatAppData("threat");
        proxy.remoteCallbackThreatAppScanData("com.example", "scanned");
        proxy.remoteCallbackRootCheckScanData("com.example", 1, 2, "su");
        proxy.remoteCallbackPlusStatus(4, "status");

        // Six proxy calls were made, so exactly six records means none was lost or doubled.
        assertEquals(6, receiver.calls.size());
        // The received int was boxed to an Integer in the list, which equals the boxed 7 here.
        assertEquals(7, receiver.calls.get(0));
        List<DetectedMalwareInfo> read = (List<DetectedMalwareInfo>) receiver.calls.get(1);
        assertEquals(1, read.size());
        // every field came through: the read copy writes the same parcel as the sent one
        assertArrayEquals(marshall(info), marshall(read.get(0)));
        // The joined strings also fix argument order: "com.example", 1, 2 and "su" must arrive as
        // com.example|1|2|su.
        assertEquals(Arrays.asList("threat", "com.example|scanned", "com.example|1|2|su", "4|status"),
                receiver.calls.subList(2, 6));
    }

    @Test
    public void stubAnswersDescriptorAndIgnoresUnknownCode() throws RemoteException {
        Receiver receiver = new Receiver();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // A code no method uses makes transact return false and records nothing.
            assertFalse(receiver.transact(IBinder.FIRST_CALL_TRANSACTION + 99, data, reply, 0));
            assertEquals(0, receiver.calls.size());

            // The Stub answers INTERFACE_TRANSACTION by writing its descriptor string into reply.
            assertTrue(receiver.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
            assertEquals("com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack", reply.readString());
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
