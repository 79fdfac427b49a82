/*
 * Holds module, monitor point, type, error code and message, and on run passes all five to
 * ServiceProxy.service.reportEvent, routing a RemoteException to ServiceProxy.onRemoteException.
 */
package app.event;

import android.os.RemoteException;

import app.service.ServiceProxy;

public final class EventTask implements Runnable{
	
	
	
	public final String module ,monitorPoint,type,errorCode,message;
	public EventTask(String mod,String idPoint,String type,String errorCode, String message){
		this.module = mod;
		this.monitorPoint = idPoint;
		this.type = type;
		this.errorCode = errorCode;
		this.message = message;
	}
	@Override
	public void run() {
		try {
			ServiceProxy.service.reportEvent(module, monitorPoint, type,errorCode,message);
		} catch (RemoteException e) {
			ServiceProxy.onRemoteException(e);
		}
	}
	
}
