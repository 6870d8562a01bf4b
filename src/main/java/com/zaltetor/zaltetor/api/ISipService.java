package com.zaltetor.zaltetor.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the SIP service that the dialer binds to.
 */
public interface ISipService extends IInterface {

    void makeCallWithOptions(String number, int accountId, Bundle options) throws RemoteException;

    void ignoreNextOutgoingCallFor(String number) throws RemoteException;

    abstract class Stub extends Binder implements ISipService {
        private static final String DESCRIPTOR = "com.zaltetor.zaltetor.api.ISipService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service runs in the app's own process, so the binder is its local Stub; null when
         * there is none.
         */
        public static ISipService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISipService ? (ISipService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
