/*
 * Binder interface that asks a remote SSO service for its package name and SSO version, in the
 * usual AIDL stub and proxy form. asInterface returns the local object when the binder is in this
 * process. Otherwise it wraps the binder in a proxy that marshals each call into a Parcel
 * transaction under the "com.sina.sso.RemoteSSO" descriptor.
 */
package sso.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteSso extends IInterface {

	public String getPackageName() throws RemoteException;

	public String getSsoVersion() throws RemoteException;

	public static abstract class RemoteSsoStub extends Binder implements
			IRemoteSso {
		public RemoteSsoStub() {
		}

		public static IRemoteSso asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// A binder in the same process returns its implementation directly, which skips Parcel
			// marshalling.
			IInterface iin = obj.queryLocalInterface("com.sina.sso.RemoteSSO");
			if ((iin != null) && ((iin instanceof IRemoteSso)))
				return (IRemoteSso) iin;
			return new RemoteSsoProxy(obj);
		}

		private static class RemoteSsoProxy implements IRemoteSso {
			public IBinder mRemote;

			public RemoteSsoProxy(IBinder paramIBinder) {
				this.mRemote = paramIBinder;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public String getPackageName() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.sina.sso.RemoteSSO");
					// Transaction code 1 selects getPackageName on the remote side and
					// getSsoVersion uses 2. These codes and the descriptor must match the
					// service's dispatch.
					mRemote.transact(1, _data, _reply, 0);
					// Rethrows any exception the remote side wrote, before the result string is
					// read.
					_reply.readException();
					String _result = _reply.readString();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getSsoVersion() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.sina.sso.RemoteSSO");
					mRemote.transact(2, _data, _reply, 0);
					_reply.readException();
					String _result = _reply.readString();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
