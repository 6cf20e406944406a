/*
 * Defines a binder interface with one one-way call that passes a notification, together with its
 * package name, id and tag, across processes. Stub is the receiving side: onTransact unpacks the
 * call in the same field order Proxy writes it, and asInterface returns the local object or a
 * Proxy around a remote binder.
 */
package notification;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
    /**
     * Replacing '$' with '.' gives the dotted interface name that both sides write and check as
     * the interface token.
     */
    String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    void notify(String packageName, int id, String tag, Notification notification) throws RemoteException;

    class ParcelHelper {

        /**
         * Writes 1 and then the object, or only 0, so the reader knows whether an object follows.
         */
        private static <T extends Parcelable> void writeNullableParcelable(Parcel out, T p, int flags) {
            if (p != null) {
                out.writeInt(1);
                p.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }

    abstract class Stub extends Binder implements NotificationSideChannel {

        public static NotificationSideChannel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A binder from this process returns its own implementation and skips parceling, while
            // any other binder gets wrapped in a Proxy.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof NotificationSideChannel) {
                return ((NotificationSideChannel) iInterface);
            } else {
                return new Proxy(binder);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                int id = data.readInt();
                String tag = data.readString();
                // The presence flag decides whether a Notification is read or null is passed.
                Notification notification = data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null;
                notify(packageName, id, tag, notification);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements NotificationSideChannel {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public void notify(String packageName, int id, String tag, Notification notification)
                    throws RemoteException {

                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeString(packageName);
                    data.writeInt(id);
                    data.writeString(tag);
                    ParcelHelper.writeNullableParcelable(data, notification, 0);

                    // FLAG_ONEWAY with no reply parcel means transact returns without waiting for
                    // the receiver, and the finally block recycles the parcel even if transact
                    // throws.
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
