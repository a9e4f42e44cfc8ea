/*
 * Rebuilds a GoogleSignInAccount from a SafeParcelable-encoded Parcel. createFromParcel reads the
 * object header to find where the object ends. It then loops over tagged fields, storing each one
 * in a local chosen by its field id, and passes all twelve locals to the GoogleSignInAccount
 * constructor. Fields absent from the parcel keep their defaults of null or 0, and unknown ids are
 * skipped. newArray supplies typed arrays for the Parcelable.Creator contract.
 */
package auth.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object, so the loop stops there instead of at
        // the end of the whole parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        Uri uri = null;
        String str5 = null;
        long j = 0;
        String str6 = null;
        ArrayList arrayList = null;
        String str7 = null;
        int i = 0;
        String str8 = null;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header int as the field id, so a
            // header of 0x00080005 selects case 5. The full int n is still passed to each reader
            // so it can locate the field's data.
            switch ((char) n) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, n);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, n);
                    break;
                case 3:
                    str2 = SafeParcelReader.createString(parcel, n);
                    break;
                case 4:
                    str3 = SafeParcelReader.createString(parcel, n);
                    break;
                case 5:
                    str4 = SafeParcelReader.createString(parcel, n);
                    break;
                case 6:
                    uri = SafeParcelReader.createParcelable(parcel, n, Uri.CREATOR);
                    break;
                case 7:
                    str5 = SafeParcelReader.createString(parcel, n);
                    break;
                case 8:
                    j = SafeParcelReader.readLong(parcel, n);
                    break;
                case 9:
                    str6 = SafeParcelReader.createString(parcel, n);
                    break;
                // '\n' and '\f' are the char literals for field ids 10 and 12.
                case '\n':
                    arrayList = SafeParcelReader.createTypedList(parcel, n, Scope.CREATOR);
                    break;
                case 11:
                    str7 = SafeParcelReader.createString(parcel, n);
                    break;
                case '\f':
                    str8 = SafeParcelReader.createString(parcel, n);
                    break;
                // Skipping unknown ids lets parcels that carry extra fields still decode.
                default:
                    SafeParcelReader.skipUnknownField(parcel, n);
                    break;
            }
        }
        // Checks that reading stopped exactly at end, after every field has been consumed.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order must match the constructor's parameters. The int from field 1 goes
        // first, then fields 2 to 7, the long from field 8, field 9, the Scope list from field 10,
        // and fields 11 and 12.
        return new GoogleSignInAccount(i, str, str2, str3, str4, uri, str5, j, str6, arrayList, str7, str8);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new GoogleSignInAccount[i];
    }
}
