/*
 * This file is what the AIDL tool generates from IBlockAidl.aidl:
 *
 *   package com.norlatra;
 *   interface IBlockAidl {
 *       void resyncStart(long memberId);
 *       void resyncEnd(long memberId);
 *       boolean isMemberResyncing(long memberId);
 *       boolean isAnyMemberResync();
 *       void addNewAccount(long memberId);
 *   }
 */
package com.norlatra;

/**
 * Resync status of the accounts, served by BlockAidlService (BlockAidlBinder) and read by
 * ResyncStatusProvider.
 */
public interface IBlockAidl extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.norlatra.IBlockAidl {
        private static final java.lang.String DESCRIPTOR = "com.norlatra.IBlockAidl";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.norlatra.IBlockAidl interface,
         * generating a proxy if needed.
         */
        public static com.norlatra.IBlockAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.norlatra.IBlockAidl))) {
                return ((com.norlatra.IBlockAidl) iin);
            }
            return new com.norlatra.IBlockAidl.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_resyncStart: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.resyncStart(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resyncEnd: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.resyncEnd(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isMemberResyncing: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _result = this.isMemberResyncing(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isAnyMemberResync: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isAnyMemberResync();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_addNewAccount: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.addNewAccount(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.norlatra.IBlockAidl {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void resyncStart(long memberId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(memberId);
                    mRemote.transact(Stub.TRANSACTION_resyncStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resyncEnd(long memberId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(memberId);
                    mRemote.transact(Stub.TRANSACTION_resyncEnd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isMemberResyncing(long memberId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(memberId);
                    mRemote.transact(Stub.TRANSACTION_isMemberResyncing, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isAnyMemberResync() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAnyMemberResync, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addNewAccount(long memberId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(memberId);
                    mRemote.transact(Stub.TRANSACTION_addNewAccount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_resyncStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_resyncEnd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isMemberResyncing = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isAnyMemberResync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_addNewAccount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    public void resyncStart(long memberId) throws android.os.RemoteException;

    public void resyncEnd(long memberId) throws android.os.RemoteException;

    public boolean isMemberResyncing(long memberId) throws android.os.RemoteException;

    public boolean isAnyMemberResync() throws android.os.RemoteException;

    public void addNewAccount(long memberId) throws android.os.RemoteException;
}
