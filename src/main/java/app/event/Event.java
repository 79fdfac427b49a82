/*
 * Carries an event's id, module, monitor point, payload and detail across a Parcel. EventCreator
 * delegates to readFromParcel, which must read the fields in exactly the order writeToParcel
 * writes them.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.event.model.EventPayload;

public class Event implements Parcelable{
	/**
	 * 事件信息的Creator方法
	 */
	public static Creator<Event> CREATOR = new EventCreator();
	
	/**
	 * 事件的ID
	 */
	public Integer eventId;
	
	/**
	 * 事件模块的ID
	 */
	public String module;
	
	/**
	 * 监测点ID
	 */
	public String monitorPoint;
	
	/**
	 * 事件信息载荷
	 */
	public EventPayload payload;
	
	/**
	 * 事件概述
	 */
	public String detail;
	

	  
	/**
	 * Any failure while reading is printed and the Event is still returned, keeping the fields
	 * read so far and leaving later ones null.
	 */
	public static Event readFromParcel(Parcel parcel){
		Event event = new Event();
		try{
			event.payload = parcel.readParcelable(Event.class.getClassLoader());
			event.eventId = parcel.readInt();
			event.module = parcel.readString();
			event.monitorPoint = parcel.readString();
			event.detail = parcel.readString();
		}catch(Throwable e){
			e.printStackTrace();
		}
		  return event;
	  }
	@Override
	public int describeContents() {
		return 0;
	}

	

	@Override
	public void writeToParcel(Parcel out, int flags) {
		  out.writeParcelable(payload,flags);
          // eventId is an Integer unboxed here, so it has to be set before the event is written.
          out.writeInt(eventId);
          out.writeString(module);
          out.writeString(monitorPoint);
          out.writeString(detail);
	}
}
