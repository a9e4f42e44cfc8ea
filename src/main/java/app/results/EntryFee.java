/*
 * A parcelable record of one entry fee for an event distance: the distance it belongs to, the
 * window in which the fee applies, the amount, a service fee and a cap on entries.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class EntryFee implements Parcelable
{
	public EventDistance distance = null;
	public Date feeStart = null;
	public Date feeEnd = null;

	public double amount = 0;
	public double serviceFee = 0;
	public int maxEntries = 0;

	@ Override
	public int describeContents()
	{
		return 0;
	}

	@ Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		// Fields go out in this exact order, and the Parcel constructor reads them back in the
		// same order, so adding or moving a field means changing both methods together.
		dest.writeValue( this.distance );
		dest.writeValue( this.feeStart );
		dest.writeValue( this.feeEnd );
		dest.writeDouble( this.amount );
		dest.writeDouble( this.serviceFee );
		dest.writeInt( this.maxEntries );
	}

	public static final Parcelable.Creator<EntryFee> CREATOR = new Parcelable.Creator<EntryFee> ()
	{
		public EntryFee createFromParcel( final Parcel in )
		{
			return new EntryFee( in );
		}

		public EntryFee[] newArray( final int size )
		{
			return new EntryFee[ size ];
		}
	};

	public EntryFee()
	{

	}

	public EntryFee( final Parcel in )
	{
		this.distance = (EventDistance) in.readValue( EventDistance.class.getClassLoader() );
		this.feeStart = (Date) in.readValue( Date.class.getClassLoader() );
		this.feeEnd = (Date) in.readValue( Date.class.getClassLoader() );
		this.amount = in.readDouble();
		this.serviceFee = in.readDouble();
		this.maxEntries = in.readInt();
	}
}
