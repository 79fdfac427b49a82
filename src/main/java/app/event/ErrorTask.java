/*
 * Captures module, monitor point, error code and message, and on run forwards them in that order
 * to ServiceProxy.service.reportError, passing any RemoteException to
 * ServiceProxy.onRemoteException.
 */
package app.event;

import android.os.RemoteException;

import app.service.ServiceProxy;

public final class ErrorTask implements Runnable{
	
	
	
	public final String module ,monitorPoint,errorCode,message;
	public ErrorTask(String mod,String idPoint,String errorCode, String message){
		this.module = mod;
		this.monitorPoint = idPoint;
		this.errorCode = errorCode;
		this.message = message;
	}
	@Override
	public void run() {
		try {
			ServiceProxy.service.reportError(module,monitorPoint,errorCode,message);
		} catch (RemoteException e) {
			ServiceProxy.onRemoteException(e);
		}
	}
	
}
