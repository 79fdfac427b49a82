/*
 * Lets Parcel rebuild Event objects by delegating to Event.readFromParcel and allocating Event
 * arrays.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

public final class EventCreator implements Parcelable.Creator<Event>{

	@Override
	public Event createFromParcel(Parcel source) {
		return Event.readFromParcel(source);
	}

	@Override
	public Event[] newArray(int size) {
		return new Event[size];
	}
	
}
